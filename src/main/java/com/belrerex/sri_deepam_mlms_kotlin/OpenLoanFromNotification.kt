/*
 * Callback for a loan notification. It closes the notifications modal, stores the loan application
 * id and the notification type string as the target, and switches currentScreen to "loans". Both
 * targets keep their values until ClearTargetLoanNotification sets them to null.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

class OpenLoanFromNotification(private val showNotificationsModal: MutableState<Boolean>, private val targetLoanApplicationId: MutableState<Long?>, private val targetLoanNotificationType: MutableState<String?>, private val currentScreen: MutableState<String>) : (Long, String) -> Unit { override fun invoke(loanId: Long, notifType: String) { OnCreateHelpers.setShowNotificationsModal(showNotificationsModal, false); OnCreateHelpers.setTargetLoanApplicationId(targetLoanApplicationId, loanId); OnCreateHelpers.setTargetLoanNotificationType(targetLoanNotificationType, notifType); OnCreateHelpers.setCurrentScreen(currentScreen, "loans") } }
