package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.util.Log
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

/** Kinds of activity written by ActivityLogger. */
object LogTypes {
    /**
     * These values appear as the bracketed type in the log line.
     */
    const val EOD_INITIATE = "EOD_INITIATE"
    const val EOD_ERROR = "EOD_ERROR"
}

/**
 * Writes a user activity line to the device log. ApiService has no endpoint that takes activity
 * entries (the server keeps its own audit log of the calls), so nothing is sent.
 */
object ActivityLogger {
    /**
     * apiService and context are not read. Only type, module, entity and message reach the log.
     */
    @Suppress("UNUSED_PARAMETER")
    fun log(apiService: ApiService, context: Context, type: String, module: String, entity: String, message: String) {
        // A call produces a line such as "[EOD_ERROR] module/entity: message" under the
        // ActivityLogger tag.
        Log.i("ActivityLogger", "[$type] $module/$entity: $message")
    }
}
