/*
 * Shared pieces of the loans screen: currency and member-code formatting, list rows and cards, and
 * the actions on loan applications. Every action works on MutableState holders passed in from the
 * screen, so the screen recomposes as they change. A recommend or approve call, once it returns,
 * cancels any running undo countdown and records the application as the undo target. It then
 * starts a new countdown and reloads the lists through refreshLoansData. An undo runs the reverse:
 * it cancels the countdown, calls the undo endpoint, reloads, and clears the undo target whatever
 * the outcome.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApprovalRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanRecommendationRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.AppStatusBadge
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.abs

/** Rupees with Indian digit grouping (₹1,23,456), paise shown only when there are any. */
internal fun formatIndianCurrency(amount: Double): String {
    // Locale.US fixes the dot as the decimal separator so the split works; the sign is dropped
    // here and added back at the end. Trace for 1234567.5: whole is "1234567" and paise is "50".
    val (whole, paise) = String.format(Locale.US, "%.2f", abs(amount)).split('.')
    // Groups everything above the last three digits in pairs from the right: "1234" reversed is
    // "4321", chunked into "43" and "21", joined as "43,21" and reversed back to "12,34".
    val head = whole.dropLast(3).reversed().chunked(2).joinToString(",").reversed()
    // Amounts under 1000 have no head and show their digits alone; otherwise the result is "12,34"
    // + "," + "567".
    val grouped = if (head.isEmpty()) whole.takeLast(3) else head + "," + whole.takeLast(3)
    // So 1234567.5 gives ₹12,34,567.50, and -1500 gives -₹1,500 with no paise.
    return (if (amount < 0) "-₹" else "₹") + grouped + (if (paise == "00") "" else ".$paise")
}

/** The member's number within the code, e.g. "0003" of "CHN-M0003". */
internal fun extractMemberSeq(memberCode: String?): String? = memberCode?.takeLastWhile { it.isDigit() }

/**
 * Label on the left, value on the right; highlight turns the value green and bold.
 */
@Composable
internal fun LoanDetailRow(label: String, value: String, highlight: Boolean = false) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, color = TextSecondary, fontSize = 13.sp)
        Text(
            value,
            color = if (highlight) Color(0xFF15803D) else TextPrimary,
            fontSize = 13.sp,
            fontWeight = if (highlight) FontWeight.Bold else FontWeight.SemiBold
        )
    }
}

/**
 * A missing status is shown as APPROVED, in the same green used for every status here.
 */
@Composable
internal fun StatusBadgeContent(loan: LoanApplication) {
    Text(
        loan.status ?: "APPROVED",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = Color(0xFF15803D),
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Plain readers of the state values; a read made during composition subscribes the caller to later
 * changes.
 */
internal fun currentUndoRecommendLoan(undoRecommendLoan: MutableState<LoanApplication?>) = undoRecommendLoan.value
internal fun isRecommendUndoInProgress(isUndoingRecommend: MutableState<Boolean>) = isUndoingRecommend.value
internal fun undoSecondsValue(undoSecondsLeft: MutableState<Int>) = undoSecondsLeft.value

/**
 * Reloads the centres, applications, active and closed loans. A branch manager sees only his
 * branch: applications by branch id, loans by the names of the branch's centres.
 */
internal fun refreshLoansData(
    scope: CoroutineScope,
    apiService: ApiService,
    isLoadingActiveLoans: MutableState<Boolean>,
    activeLoansList: MutableState<List<Loan>>,
    isLoadingApplications: MutableState<Boolean>,
    isBranchManager: Boolean,
    userBranchId: Int?,
    loanApplications: MutableState<List<LoanApplication>>,
    errorMessage: MutableState<String?>,
    isLoadingClosedLoans: MutableState<Boolean>,
    closedLoansList: MutableState<List<Loan>>,
    centresList: MutableState<List<Centre>>
) {
    // All three flags go up before any call. Each list's flag drops as soon as that list is set,
    // so applications can show while loans still load, and the finally drops any flag still up
    // after an error.
    scope.launch {
        isLoadingApplications.value = true
        isLoadingActiveLoans.value = true
        isLoadingClosedLoans.value = true
        try {
            // Centres come first because the branch filter below matches loans by centre name.
            centresList.value = fetchCentres(apiService, isBranchManager, userBranchId)
            val centreNames = centresList.value.map { it.name }.toSet()
            // For roles other than branch manager this accepts every loan. For a branch manager, a
            // loan whose centre name is not among the branch's centres is dropped.
            val inBranch = { loan: Loan -> !isBranchManager || loan.centreName in centreNames }
            // Applications are filtered by branch id instead. A branch manager with no branch id
            // keeps only applications whose branch id is also null.
            loanApplications.value = fetchLoanApplications(apiService)
                .filter { !isBranchManager || it.branchId == userBranchId }.sortedWith(LoanApplicationIdDescending)
            isLoadingApplications.value = false
            // If a call fails midway, lists already assigned keep their new values and the later
            // ones keep their old ones.
            activeLoansList.value = apiService.getLoans(status = "ACTIVE").filter(inBranch).sortedWith(LoanIdThenDescending)
            isLoadingActiveLoans.value = false
            closedLoansList.value = apiService.getLoans(status = "CLOSED").filter(inBranch).sortedWith(LoanDisbursedAtDescending)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that cancelling the scope is not shown as an error; the
            // finally still runs.
            throw e
        } catch (e: Exception) {
            // Only the message is stored; the lists are not cleared.
            errorMessage.value = parseError(e)
        } finally {
            isLoadingApplications.value = false
            isLoadingActiveLoans.value = false
            isLoadingClosedLoans.value = false
        }
    }
}

/** Approves at the requested amount, then offers the undo for 5 seconds. */
internal fun approveWithUndo(
    scope: CoroutineScope,
    apiService: ApiService,
    app: LoanApplication,
    errorMessage: MutableState<String?>,
    undoApproveLoan: MutableState<LoanApplication?>,
    undoApproveSecondsLeft: MutableState<Int>,
    undoApproveTimerJob: MutableState<Job?>,
    onRefresh: () -> Unit
) {
    // The recommended amount is used when present; the requested amount is only the fallback.
    val amount = app.recommendedAmount ?: app.requestedAmount
    val loanProductId = app.loanProductId
    // Checked before launching, so nothing is sent when either value is absent.
    if (amount == null || loanProductId == null) {
        errorMessage.value = "Approve failed: requested amount or loan product is missing"
        return
    }
    scope.launch {
        try {
            apiService.approveLoanApplication(app.id, LoanApprovalRequest("APPROVE", amount, loanProductId, "Approved via Android App"))
            // Runs only after the approval returned. The old countdown is stopped so that a single
            // timer drives the shared seconds and undo target.
            undoApproveTimerJob.value?.cancel()
            undoApproveLoan.value = app
            // The countdown runs in the same scope. Its Job is kept so that a later approve or an
            // undo can cancel it.
            undoApproveTimerJob.value = scope.launch { undoApproveCountdown(undoApproveSecondsLeft, undoApproveLoan) }
            // The lists reload only after a successful approve; a failure leaves them as they
            // were.
            onRefresh()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            errorMessage.value = "Approve failed: " + parseError(e)
        }
    }
}

/** The list row's action: recommend (branch manager) or approve (division manager, super admin), each with its undo; others review. */
internal class LoanActionClick(
    private val userRole: String,
    private val app: LoanApplication,
    private val scope: CoroutineScope,
    private val apiService: ApiService,
    private val isLoadingActiveLoans: MutableState<Boolean>,
    private val activeLoansList: MutableState<List<Loan>>,
    private val isLoadingApplications: MutableState<Boolean>,
    private val isBranchManager: Boolean,
    private val userBranchId: Int?,
    private val loanApplications: MutableState<List<LoanApplication>>,
    private val errorMessage: MutableState<String?>,
    private val isLoadingClosedLoans: MutableState<Boolean>,
    private val closedLoansList: MutableState<List<Loan>>,
    private val centresList: MutableState<List<Centre>>,
    private val undoRecommendLoan: MutableState<LoanApplication?>,
    private val undoSecondsLeft: MutableState<Int>,
    private val undoTimerJob: MutableState<Job?>,
    private val undoApproveLoan: MutableState<LoanApplication?>,
    private val undoApproveSecondsLeft: MutableState<Int>,
    private val undoApproveTimerJob: MutableState<Job?>,
    private val selectedApplicationForDetails: MutableState<LoanApplication?>
) : () -> Unit {
    /**
     * Reloads with this click's state holders; it is handed to the approve path and called after a
     * recommend.
     */
    private fun refresh() = refreshLoansData(
        scope, apiService, isLoadingActiveLoans, activeLoansList, isLoadingApplications, isBranchManager, userBranchId,
        loanApplications, errorMessage, isLoadingClosedLoans, closedLoansList, centresList
    )

    /**
     * The role decides the action. Role strings must match exactly, and any other role only opens
     * the details.
     */
    override fun invoke() {
        when (userRole) {
            "DIVISION_MANAGER", "SUPER_ADMIN" ->
                approveWithUndo(scope, apiService, app, errorMessage, undoApproveLoan, undoApproveSecondsLeft, undoApproveTimerJob, ::refresh)
            "BRANCH_MANAGER" -> scope.launch {
                try {
                    // An application with no product id is sent with 1.
                    apiService.recommendLoanApplication(app.id, LoanRecommendationRequest(app.loanProductId ?: 1, "Recommended via Android App"))
                    // Same order as in approveWithUndo: stop the old countdown, take this
                    // application as undo target, start a fresh countdown, then reload.
                    undoTimerJob.value?.cancel()
                    undoRecommendLoan.value = app
                    undoTimerJob.value = scope.launch { undoRecommendCountdown(undoSecondsLeft, undoRecommendLoan) }
                    refresh()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    errorMessage.value = "Recommend failed: " + parseError(e)
                }
            }
            else -> selectedApplicationForDetails.value = app
        }
    }
}

/**
 * Opens the details dialog for this application, whatever the user's role.
 */
internal class LoanDetailsClick(
    private val app: LoanApplication,
    private val selectedApplicationForDetails: MutableState<LoanApplication?>
) : () -> Unit {
    override fun invoke() {
        selectedApplicationForDetails.value = app
    }
}

/** Calls the undo and restores the lists; the undo offer ends whether or not it succeeds. */
internal fun triggerUndoRecommend(
    scope: CoroutineScope,
    undoTimerJob: MutableState<Job?>,
    isUndoingRecommend: MutableState<Boolean>,
    apiService: ApiService,
    undoRecommendLoan: MutableState<LoanApplication?>,
    isLoadingActiveLoans: MutableState<Boolean>,
    activeLoansList: MutableState<List<Loan>>,
    isLoadingApplications: MutableState<Boolean>,
    isBranchManager: Boolean,
    userBranchId: Int?,
    loanApplications: MutableState<List<LoanApplication>>,
    errorMessage: MutableState<String?>,
    isLoadingClosedLoans: MutableState<Boolean>,
    closedLoansList: MutableState<List<Loan>>,
    centresList: MutableState<List<Centre>>,
    loan: LoanApplication
) {
    // Runs the recommend undo endpoint on the recommend timer, flag and target, through the same
    // runUndo flow as triggerUndoApprove.
    runUndo(scope, undoTimerJob, isUndoingRecommend, undoRecommendLoan, errorMessage, { apiService.undoRecommendLoanApplication(loan.id) }) {
        refreshLoansData(
            scope, apiService, isLoadingActiveLoans, activeLoansList, isLoadingApplications, isBranchManager, userBranchId,
            loanApplications, errorMessage, isLoadingClosedLoans, closedLoansList, centresList
        )
    }
}

/**
 * Undo of an approval, with the same flow as the recommend undo but on the approve timer, flag and
 * target.
 */
internal fun triggerUndoApprove(
    scope: CoroutineScope,
    undoApproveTimerJob: MutableState<Job?>,
    isUndoingApprove: MutableState<Boolean>,
    apiService: ApiService,
    undoApproveLoan: MutableState<LoanApplication?>,
    isLoadingActiveLoans: MutableState<Boolean>,
    activeLoansList: MutableState<List<Loan>>,
    isLoadingApplications: MutableState<Boolean>,
    isBranchManager: Boolean,
    userBranchId: Int?,
    loanApplications: MutableState<List<LoanApplication>>,
    errorMessage: MutableState<String?>,
    isLoadingClosedLoans: MutableState<Boolean>,
    closedLoansList: MutableState<List<Loan>>,
    centresList: MutableState<List<Centre>>,
    loan: LoanApplication
) {
    runUndo(scope, undoApproveTimerJob, isUndoingApprove, undoApproveLoan, errorMessage, { apiService.undoApproveLoanApplication(loan.id) }) {
        refreshLoansData(
            scope, apiService, isLoadingActiveLoans, activeLoansList, isLoadingApplications, isBranchManager, userBranchId,
            loanApplications, errorMessage, isLoadingClosedLoans, closedLoansList, centresList
        )
    }
}

/** Stops the countdown, calls [undo] and then [reload]; the undo offer ends whether or not it succeeds. */
private fun runUndo(
    scope: CoroutineScope,
    timerJob: MutableState<Job?>,
    isUndoing: MutableState<Boolean>,
    undoLoan: MutableState<LoanApplication?>,
    errorMessage: MutableState<String?>,
    undo: suspend () -> Unit,
    reload: suspend () -> Unit
) {
    // Cancelled synchronously before launching, so the countdown cannot tick on or expire while
    // the undo call is pending.
    timerJob.value?.cancel()
    scope.launch {
        isUndoing.value = true
        try {
            undo()
            // reload only runs after undo returned. With refreshLoansData as reload, it returns
            // right after launching its own coroutine. So isUndoing falls before the lists arrive,
            // and reload errors are stored from that coroutine, not this one.
            reload()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            errorMessage.value = "Undo failed: " + parseError(e)
        } finally {
            isUndoing.value = false
            // Cleared on success, failure and cancellation alike, so the undo offer disappears
            // whatever happened.
            undoLoan.value = null
        }
    }
}

/** One application in the list: tap for details; the action button while it awaits a decision. */
@Composable
internal fun SubmittedApplicationCard(
    app: LoanApplication,
    actionLabel: String,
    onAction: () -> Unit,
    onDetailsClick: () -> Unit
) {
    // Tapping the whole card opens the details; the button below has its own click.
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp).clickable(onClick = onDetailsClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(app.memberName ?: "Member", color = Navy, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                    Text(
                        "#${app.id} · ${app.displayMemberCode ?: app.memberCode ?: "-"} · ${app.centreName ?: "-"}",
                        color = TextSecondary, fontSize = 12.sp
                    )
                }
                AppStatusBadge(app.status)
            }
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "${app.loanProductName ?: "Loan"} · ${formatIndianCurrency(app.requestedAmount ?: 0.0)}",
                    modifier = Modifier.weight(1f), color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold
                )
                // The action button appears only in these three states; other applications show
                // the badge alone.
                if (app.status in setOf("SUBMITTED", "RECOMMENDED", "HOLD")) {
                    Button(
                        onClick = onAction,
                        colors = ButtonDefaults.buttonColors(containerColor = Navy),
                        shape = RoundedCornerShape(8.dp)
                    ) { Text(actionLabel, fontSize = 12.sp) }
                }
            }
        }
    }
}
