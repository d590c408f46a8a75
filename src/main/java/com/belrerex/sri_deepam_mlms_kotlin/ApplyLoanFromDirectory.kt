/*
 * Callback that takes a Member and hands its id, branchId, centreId and groupId, each with its own
 * MutableState holder, to MainActivityOnCreate's setters. It then records "directory" as the
 * screen before the loan apply and passes "new_loan_application" as the current screen, so the
 * screen change is the last call.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member

internal class ApplyLoanFromDirectory(
    private val applyLoanForMemberId: MutableState<Int?>,
    private val applyLoanForBranchId: MutableState<Int?>,
    private val applyLoanForCentreId: MutableState<Int?>,
    private val applyLoanForGroupId: MutableState<Int?>,
    private val previousScreenBeforeLoanApply: MutableState<String>,
    private val currentScreen: MutableState<String>
) : Function1<Member, Unit> {
    override fun invoke(member: Member) {
        MainActivityOnCreate.setApplyLoanForMemberId(applyLoanForMemberId, member.id)
        MainActivityOnCreate.setApplyLoanForBranchId(applyLoanForBranchId, member.branchId)
        MainActivityOnCreate.setApplyLoanForCentreId(applyLoanForCentreId, member.centreId)
        MainActivityOnCreate.setApplyLoanForGroupId(applyLoanForGroupId, member.groupId)
        // "directory" is the only value that differs from ApplyLoanFromHome, which passes "home"
        // at this step.
        MainActivityOnCreate.setPreviousScreenBeforeLoanApply(previousScreenBeforeLoanApply, "directory")
        MainActivityOnCreate.setCurrentScreen(currentScreen, "new_loan_application")
    }
}
