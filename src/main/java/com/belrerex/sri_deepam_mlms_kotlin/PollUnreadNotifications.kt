/*
 * Refreshes the unread notification count every 8 seconds for as long as the calling coroutine
 * lives. The loop only stops when that coroutine is cancelled, which delay checks.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun pollUnreadNotifications(
    activity: MainActivity,
    coroutineScope: CoroutineScope,
    unreadNotificationCount: MutableState<Long>,
) {
    while (true) {
        refreshNotifications(activity, coroutineScope, unreadNotificationCount)
        delay(8000L)
    }
}
