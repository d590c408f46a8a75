/*
 * Checks a follow-up form kept in Compose state and hands the trimmed member id, remarks and
 * promise date to the submit callback only when all three pass.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class AddFollowUpSubmitAction(
    private val onSubmit: (Int, String, String) -> Unit,
    private val selectedMemberId: MutableState<Int?>,
    private val remarks: MutableState<String>,
    private val promiseDate: MutableState<String>,
    private val formError: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        val mid = selectedMemberId.value
        val rem = remarks.value.trim()
        val pdate = promiseDate.value.trim()
        // A null or non-positive id fails, and checks run member, remarks, then date, so only the
        // first failure's message is shown.
        if (mid != null && mid > 0) {
            if (rem.isNotBlank()) {
                if (pdate.isNotBlank()) {
                    formError.value = null
                    onSubmit(mid, rem, pdate)
                } else {
                    formError.value = "Please select a promise date."
                }
            } else {
                formError.value = "Please enter remarks or action taken."
            }
        } else {
            formError.value = "Please select a member."
        }
    }
}
