package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

/**
 * Starts a new application from the loans screen (re-applying for a rejected one) with the ids it
 * passes, and "home" recorded as the screen to return to.
 */
internal class LoansApplyLoanPreparation(
    private val applyLoanForMemberId: MutableState<Int?>,
    private val applyLoanForBranchId: MutableState<Int?>,
    private val applyLoanForCentreId: MutableState<Int?>,
    private val applyLoanForGroupId: MutableState<Int?>,
    private val previousScreenBeforeLoanApply: MutableState<String>,
    private val currentScreen: MutableState<String>
) : Function4<Int, Int?, Int?, Int?, Unit> {
    /**
     * Unlike the Member-based callbacks, the ids arrive separately. Only memberId is non-null; a
     * null branch, centre or group id is passed on as null.
     */
    override fun invoke(memberId: Int, branchId: Int?, centreId: Int?, groupId: Int?) {
        MainActivityOnCreate.setApplyLoanForMemberId(applyLoanForMemberId, memberId)
        MainActivityOnCreate.setApplyLoanForBranchId(applyLoanForBranchId, branchId)
        MainActivityOnCreate.setApplyLoanForCentreId(applyLoanForCentreId, centreId)
        MainActivityOnCreate.setApplyLoanForGroupId(applyLoanForGroupId, groupId)
        // Records "home", not "loans", so NewLoanBackNavigation sends Back from the application to
        // home.
        MainActivityOnCreate.setPreviousScreenBeforeLoanApply(previousScreenBeforeLoanApply, "home")
        MainActivityOnCreate.setCurrentScreen(currentScreen, "new_loan_application")
    }
}
