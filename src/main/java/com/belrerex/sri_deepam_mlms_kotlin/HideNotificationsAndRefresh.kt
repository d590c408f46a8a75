/*
 * Callback with no arguments that first closes the notifications modal by setting its flag to
 * false. It then calls refreshNotifications with the activity, the coroutine scope and the
 * unread-count state.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class HideNotificationsAndRefresh(private val showNotificationsModal: MutableState<Boolean>, private val activity: MainActivity, private val coroutineScope: CoroutineScope, private val unreadNotificationCount: MutableState<Long>) : () -> Unit { override fun invoke() { OnCreateHelpers.setShowNotificationsModal(showNotificationsModal, false); OnCreateHelpers.refreshNotifications(activity, coroutineScope, unreadNotificationCount) } }
