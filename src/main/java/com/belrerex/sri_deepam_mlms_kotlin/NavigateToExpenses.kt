/*
 * Notification-modal callback that closes the modal by clearing its flag, then switches the
 * current screen to expenses.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

class NavigateToExpenses(
    private val showNotificationsModal: MutableState<Boolean>,
    private val currentScreen: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        showNotificationsModal.value = false
        currentScreen.value = "expenses"
    }
}
