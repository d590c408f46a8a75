/*
 * Pairs a notification list with its unread count; both stay nullable.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class NotificationsResponse(
    val unreadCount: Long? = 0,
    val notifications: List<Notification>? = emptyList()
)
