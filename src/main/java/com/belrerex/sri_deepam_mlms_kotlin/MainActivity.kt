/*
 * Entry activity that creates the shared SessionManager and ApiService before composing the UI, so
 * code reached through MainActivityContent can use them through this activity.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BelreRexMLMSTheme

class MainActivity : ComponentActivity() {

    lateinit var sessionManager: SessionManager
        private set

    lateinit var apiService: ApiService
        private set

    /**
     * Milliseconds of the last pause or stop, or 0 when none is waiting. LifecycleObserverEffect
     * writes and clears it.
     */
    var backgroundTimestamp: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sessionManager = SessionManager(this)

        // Clear the session on a fresh start, but not when restoring from saved state
        if (savedInstanceState == null) {
            sessionManager.clearSession()
        }

        // Must run after the SessionManager is created, because the client is built with it.
        apiService = RetrofitClient.getApiService(sessionManager)

        setContent {
            BelreRexMLMSTheme {
                MainActivityContent(activity = this@MainActivity).Content()
            }
        }
    }
}
