/*
 * Builds the rows of the fund management screen's lazy list from shared Compose state. The rows
 * are a header, optional error and success banners, summary stats, a tab bar, and then the body
 * for the selected tab. Each row is a small item class built with the state it reads or writes,
 * then invoked inside its item block. Which rows exist is decided each time this runs, from the
 * current values of errorMessage, successMessage and selectedTab.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashBookEntryRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DisbursementCreditResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.FundBalanceReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope

internal class LazyColumnContent(
    private val userRole: String,
    private val currentSubScreen: MutableState<String>,
    private val selectedTab: MutableState<String>,
    private val showRecordCreditDialog: MutableState<Boolean>,
    private val activeInfoDialogTitle: MutableState<String?>,
    private val activeInfoDialogContent: MutableState<String?>,
    private val errorMessage: MutableState<String?>,
    private val successMessage: MutableState<String?>,
    private val currencyFormat: DecimalFormat,
    private val totalBalance: Double,
    private val totalBranchBalance: Double,
    private val headOfficeBalance: Double,
    private val branchCount: Int,
    private val lowestBranchBalance: Double,
    private val lowestBranchName: String,
    private val showExportDialog: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val fundAccounts: MutableState<List<FundBalanceReportRow>>,
    private val branchDropdownExpanded: MutableState<Boolean>,
    private val selectedBranchForLedger: MutableState<Branch?>,
    private val branches: MutableState<List<Branch>>,
    private val context: Context,
    private val ledgerFromDate: MutableState<String>,
    private val ledgerToDate: MutableState<String>,
    private val scope: CoroutineScope,
    private val isLoadingLedger: MutableState<Boolean>,
    private val apiService: ApiService,
    private val cashBookEntries: MutableState<List<CashBookEntryRow>>,
    private val creditEntries: MutableState<List<DisbursementCreditResponse>>,
    private val creditSearchText: MutableState<String>,
    private val isLoadingCredit: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    // The if-checks here read state once per call, while code inside each item block runs only
    // when that row composes.
    override fun invoke(lazyListScope: LazyListScope) {
        // The header always comes first and receives the tab, sub-screen, record-credit dialog and
        // info-dialog states.
        lazyListScope.item { HeaderItem(userRole, currentSubScreen, selectedTab, showRecordCreditDialog, activeInfoDialogTitle, activeInfoDialogContent)() }
        // Error message
        if (errorMessage.value != null) {
            // This banner is added only while an error is set, and ErrorMessageItem gets the same
            // state object to read.
            lazyListScope.item { ErrorMessageItem(errorMessage)() }
        }
        // Success message
        if (successMessage.value != null) {
            // This banner is added only while a success message is set.
            lazyListScope.item { SuccessMessageItem(successMessage)() }
        }
        // Summary stats
        lazyListScope.item { with(FundManagementItem(currencyFormat, totalBalance, userRole, activeInfoDialogTitle, activeInfoDialogContent, totalBranchBalance, headOfficeBalance, branchCount, lowestBranchBalance, lowestBranchName)) { Content() } }
        // Tab bar
        lazyListScope.item { TabItem(selectedTab)() }
        // ==================== BALANCES TAB ====================
        if (selectedTab.value == "balances") {
            // The balances body gets the export-dialog flag, loading flag and fund account rows.
            lazyListScope.item { BalancesItem(showExportDialog, isLoading, fundAccounts, currencyFormat)() }
        }
        // ==================== CASH BOOK LEDGER TAB ====================
        else {
            lazyListScope.item { LedgerItem(branchDropdownExpanded, selectedBranchForLedger, userRole, branches, context, ledgerFromDate, ledgerToDate, scope, isLoadingLedger, apiService, cashBookEntries, errorMessage, currencyFormat) }
        }
        // ==================== CREDIT TAB ====================
        if (selectedTab.value == "credit") {
            // The credit section is added only when the selected tab is exactly "credit"; it
            // shares the branch chosen for the ledger.
            lazyListScope.item { CreditSectionItem(creditEntries, currencyFormat, creditSearchText, scope, isLoadingCredit, apiService, selectedBranchForLedger)() }
        }
    }
}
