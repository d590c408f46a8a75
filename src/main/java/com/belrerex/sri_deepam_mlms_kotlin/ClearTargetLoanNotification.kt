/*
 * Callback with no arguments that sets both the target loan application id and the target
 * notification type back to null, through the OnCreateHelpers setters.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

class ClearTargetLoanNotification(private val targetLoanApplicationId: MutableState<Long?>, private val targetLoanNotificationType: MutableState<String?>) : () -> Unit { override fun invoke() { OnCreateHelpers.setTargetLoanApplicationId(targetLoanApplicationId, null); OnCreateHelpers.setTargetLoanNotificationType(targetLoanNotificationType, null) } }
