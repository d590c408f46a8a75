/*
 * Supplies the body of a DisposableEffect that watches the host lifecycle and logs the user out
 * after a long absence. Pausing or stopping stores a time in MainActivity.backgroundTimestamp. The
 * next resume compares that time with the clock, and the observer is removed when the effect is
 * disposed.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.material3.DrawerState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LifecycleObserverEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val activity: MainActivity,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val currentScreen: MutableState<String>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffect: DisposableEffectScope): DisposableEffectResult {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> {
                    // ON_STOP normally follows ON_PAUSE, so the later write wins and the time away
                    // is counted from the last of the two events.
                    activity.backgroundTimestamp = System.currentTimeMillis()
                }
                Lifecycle.Event.ON_RESUME -> {
                    // Zero means no background time is waiting, for example on the first resume
                    // after start, so no check is made.
                    if (activity.backgroundTimestamp > 0L) {
                        val elapsed = System.currentTimeMillis() - activity.backgroundTimestamp
                        // Back after more than 30 seconds in the background: close the drawer and force a new login
                        if (elapsed > 30_000L) {
                            coroutineScope.launch { drawerState.close() }
                            if (currentScreen.value != "login") {
                                activity.sessionManager.clearSession()
                                currentScreen.value = "login"
                            }
                        }
                        // Reset after every check, so a stamp is only ever used once. For example,
                        // 45 s away forces one logout, and the next resume skips the check until a
                        // new pause occurs.
                        activity.backgroundTimestamp = 0L
                    }
                }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        return object : DisposableEffectResult {
            override fun dispose() {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }
}
