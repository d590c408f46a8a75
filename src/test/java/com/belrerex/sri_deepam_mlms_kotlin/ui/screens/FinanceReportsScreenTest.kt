/*
 * Tests the reports screen's credit/debit, repayment and disbursement tabs under Robolectric
 * against the stub backend. Two shadows stand in for the WebView and the print service.
 * PageFinishingWebView keeps each page's HTML and fires onPageFinished at once so the screen's
 * print step runs, and RecordingPrintManager keeps the job name instead of printing. Both hold
 * their records in companion lists shared across tests, and openReports clears these before
 * logging in as admin and composing the chosen tab. Tests seed ledger data and check totals by
 * rebuilding the expected rupee strings with money. They also inspect printed HTML, print job
 * names and an exported workbook.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.webkit.WebView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import java.io.File
import java.time.LocalDate
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import stubs.backend.CollectionRecord
import stubs.backend.Expense
import stubs.backend.FundMovement
import stubs.backend.HEAD_OFFICE
import stubs.backend.Loan

/** Robolectric's WebView renders nothing: this one finishes each loaded page at once and keeps its HTML. */
@Implements(WebView::class)
class PageFinishingWebView : ShadowWebView() {
    /**
     * The WebView this shadow stands for, passed to the client's onPageFinished.
     */
    @field:RealObject private lateinit var view: WebView

    @Implementation
    public override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        // The base shadow handles the load before the page is recorded.
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        // A null page is stored as an empty string, so each load adds exactly one entry.
        pages.add(data.orEmpty())
        // With no client set, nothing is notified; otherwise the page counts as finished at once,
        // with a null URL.
        webViewClient?.onPageFinished(view, null)
    }

    /** A document that has no pages (the print service here is a recording one). */
    @Implementation
    fun createPrintDocumentAdapter(documentName: String): PrintDocumentAdapter = object : PrintDocumentAdapter() {
        // Neither callback is ever invoked, so the document never lays out or writes.
        override fun onLayout(old: PrintAttributes?, new: PrintAttributes?, cancel: CancellationSignal?, callback: LayoutResultCallback?, extras: Bundle?) = Unit
        override fun onWrite(pages: Array<out PageRange>?, out: ParcelFileDescriptor?, cancel: CancellationSignal?, callback: WriteResultCallback?) = Unit
    }

    /**
     * A static list that outlives each test, which is why openReports clears it.
     */
    companion object { val pages = mutableListOf<String>() }
}

/** Keeps the name of each job handed to the print service. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter?, attributes: PrintAttributes?): PrintJob? {
        jobs.add(printJobName)
        // No PrintJob is produced; callers get null.
        return null
    }

    companion object { val jobs = mutableListOf<String>() }
}

// Tall enough that the report's cards are all on screen (the list is lazy).
@Config(qualifiers = "w400dp-h2800dp", shadows = [PageFinishingWebView::class, RecordingPrintManager::class])
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class FinanceReportsScreenTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * A getter, so each access reads the state of the current test's backend.
     */
    private val state get() = backend.server.state
    private val today = LocalDate.now()

    private fun openReports(tab: String) {
        // Clears what earlier tests recorded before anything on this screen can print.
        RecordingPrintManager.jobs.clear()
        PageFinishingWebView.pages.clear()
        val session = SessionManager(context)
        val api = RetrofitClient.getApiService(session)
        runBlocking {
            val login = api.login(LoginRequest("admin", "admin123"))
            session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
        }
        // tab picks the tab shown first, such as "credit_debit", "repayment" or "disbursement".
        compose.setContent { ReportsScreen(api, session, tab, onBack = {}, onNavigateToProfile = {}) }
    }

    /**
     * Exact text match. Each poll, for up to 30 seconds, idles the main looper and sends snapshot
     * notifications so network results and state writes reach the tree.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Grouped with two decimals, e.g. 116250.0 gives "116,250.00", the form the screen shows after
     * the ₹ sign.
     */
    private fun money(x: Double) = "%,.2f".format(x)

    /** Opens the menu showing [current] and picks [option] (the menu is the last window). */
    private fun choose(current: String, option: String) {
        // Requiring a click action keeps plain text with the same words from matching; it scrolls
        // first because the list is lazy.
        compose.onNode(hasText(current) and hasClickAction()).performScrollTo().performClick()
        // Takes the last node with that text, so the popup entry wins over the field that may
        // still show it.
        compose.onAllNodesWithText(option).onLast().performClick()
    }

    private fun pickDate(shown: String, date: LocalDate) {
        // Takes the first field showing that text; once one date is set, the next call reaches the
        // field still unset.
        compose.onAllNodesWithText(shown)[0].performScrollTo().performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from 0, so 1 January 2025 is set as (2025, 0, 1).
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        // The positive button confirms the date into the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Today: Revathi's collection in Chennai, a stationery bill there and the rent in Madurai. */
    private fun todaysLedger() {
        // Credits Chennai today with 880 plus 100 savings, 980 in all.
        state.collections.add(CollectionRecord(1, memberId = 2, loanId = 3, installmentNumber = 1, amount = 880.0, savingsDepositAmount = 100.0,
            collectedByStaffId = 3, status = "VERIFIED", collectedAt = "${today}T10:00:00"))
        state.expenses.add(Expense(4, branchId = 1, category = "STATIONERY", amount = 200.0, expenseDate = today.toString(), status = "APPROVED"))
        // A VERIFIED expense counts as well, so debits are 200 + 1,000 = 1,200.
        state.expenses.add(Expense(5, branchId = 2, category = "RENT", amount = 1000.0, expenseDate = today.toString(), status = "VERIFIED"))
    }

    @Test
    fun creditDebitBalancesChipsAndLiquidityFollowTheLedger() {
        todaysLedger()
        openReports("credit_debit")
        waitForText("TOTAL CREDITS")
        // Before today, Chennai: cash 100000 - Meena's loan 20000 + fee 400 + insurance 200 - travel 350;
        // Madurai: 80000 - Jayanthi's loan 40000 + 600 + 400 - rent 5000.
        val opening = 80250.0 + 36000
        // Opening across branches: 80,250 + 36,000 = 116,250.
        compose.onNodeWithText("₹${money(opening)}").assertExists()
        // Closing: 116,250 + 980 - 1,200 = 116,030.
        compose.onAllNodesWithText("₹${money(opening + 980 - 1200)}").assertCountEquals(2) // the closing card and the net fund balance
        // Net flow: 980 credited - 1,200 debited = -220.
        compose.onNodeWithText("Net Flow -₹${money(220.0)}").assertExists()
        compose.onNodeWithText("All (3)").assertExists()
        // Chennai nets 980 - 200 = +780, Madurai -1,000, and Salem nothing.
        compose.onNodeWithText("Surplus").assertExists() // Chennai
        compose.onNodeWithText("Deficit").assertExists() // Madurai
        compose.onNodeWithText("Balanced").assertExists() // Salem, no cash moved

        // The debit filter shows the rent and hides the collection; the credit filter then
        // reverses that.
        compose.onNodeWithText("Debits (-)").performClick()
        compose.onNodeWithText("Rent").assertExists()
        compose.onAllNodesWithText("Loan Collections").assertCountEquals(0)
        compose.onNodeWithText("Credits (+)").performClick()
        compose.onAllNodesWithText("Rent").assertCountEquals(0)

        // Opening an entry loads its detail, which names the staff member who collected it.
        compose.onNodeWithText("Loan Collections").performClick()
        waitForText("Entered By")
        compose.onNodeWithText("Priya Selvam").assertExists()
        compose.onNodeWithText("Close").performClick()

        choose("All Branches", "Chennai Central")
        // The filters take effect only when this button is pressed, not when the menu choice
        // changes.
        compose.onNodeWithText("Apply Filters").performClick()
        waitForText("1 Branch")
        // Chennai alone closes at 80,250 + 980 - 200 = 81,030.
        compose.onAllNodesWithText("₹${money(80250.0 + 980 - 200)}").assertCountEquals(3) // the closing card, the net fund balance and Chennai's
        compose.onNodeWithContentDescription("View full table").performClick()
        // The full table's title gives the range, which is today to today by default.
        waitForText("CREDIT & DEBIT REPORT $today to $today")
    }

    @Test
    fun fundAllocationsAndTransfersAreCashMovementsOfTheirBranches() {
        // 5,000 moves from head office into branch 1, a credit for Chennai.
        state.fundMovements.add(FundMovement(1, "ALLOCATION", HEAD_OFFICE, 1, 5000.0, "Float", null, "admin", "${today}T09:00:00"))
        // 1,500 moves from branch 1 to branch 2, a debit for Chennai and a credit for Madurai.
        state.fundMovements.add(FundMovement(2, "TRANSFER", 1, 2, 1500.0, "Top-up", null, "admin", "${today}T11:00:00"))
        openReports("credit_debit")
        waitForText("TOTAL CREDITS")
        compose.onNodeWithText("All (3)").assertExists()
        compose.onNodeWithText("Fund Allocation").assertExists()
        compose.onNodeWithText("Debits (-)").performClick()
        compose.onNodeWithText("Fund Transfer").assertExists() // out of Chennai
        // The transfer moves cash between branches: the network's cash grows by the allocation only.
        compose.onAllNodesWithText("₹${money(80250.0 + 36000 + 5000)}").assertCountEquals(2) // the closing card and the net fund balance
    }

    @Test
    fun resetGoesBackToAllBranchesForToday() {
        // Nothing is seeded, so only the branch count and the filter labels are checked.
        openReports("credit_debit")
        waitForText("3 Branches")
        // Both the period and the branch change before applying, so Reset has to undo both.
        choose("Today", "This Month")
        choose("All Branches", "Madurai East")
        compose.onNodeWithText("Apply Filters").performClick()
        waitForText("1 Branch")
        compose.onNodeWithText("Reset").performClick()
        waitForText("3 Branches")
        // After Reset, the summary line shows all branches for a one-day range of today.
        compose.onNodeWithText("All Branches · $today to $today").assertExists()
    }

    @Test
    fun repaymentShowsTheLoansInstallmentPillsSearchesAndPrintsItsSchedule() {
        // Revathi's loan: the first week paid, the second overdue, the third due today.
        state.loans.add(Loan(id = 3, memberId = 2, loanProductId = 1, disbursedAmount = 20000.0, disbursedAt = today.minusWeeks(3).toString(), amountRepaid = 880.0))
        openReports("repayment")
        // Three loans: the one added here and two already in the backend.
        waitForText("Repayment Schedules (3)")
        compose.onNodeWithText("ACTIVE LOANS").assertExists()
        // No collection is recorded today, so the today count stays at 0.
        compose.onNodeWithText("+0 today").assertExists()
        // The search box is the only text input on this tab.
        compose.onNode(hasSetTextAction()).performTextInput("Revathi")
        waitForText("Repayment Schedules (1)")
        compose.onAllNodesWithText("Meena Subramani").assertCountEquals(0)
        compose.onNodeWithText("Revathi Arumugam").performClick()
        // The schedule has 25 installments; waiting for the last one means every row is composed.
        waitForText("Installment #25")
        // Counts use the unmerged tree, where each pill is its own text node: 1 PAID + 1 OVERDUE +
        // 23 DUE = 25.
        compose.onAllNodesWithText("PAID", useUnmergedTree = true).assertCountEquals(1)
        compose.onAllNodesWithText("OVERDUE", useUnmergedTree = true).assertCountEquals(1)
        compose.onAllNodesWithText("DUE", useUnmergedTree = true).assertCountEquals(23)

        compose.onNodeWithContentDescription("Print schedule").performClick()
        // The print job is handed over only after the shadow WebView reports the page finished.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); RecordingPrintManager.jobs.isNotEmpty() }
        assertEquals(listOf("Repayment Schedule - Revathi Arumugam"), RecordingPrintManager.jobs)
        // single() also checks that exactly one page was loaded for printing.
        val html = PageFinishingWebView.pages.single()
        assertTrue(html.contains("Revathi Arumugam") && html.contains("Group 2") && html.contains("OVERDUE"))
    }

    @Test
    fun repaymentChipsFilterAndResetClearsThem() {
        // A second loan disbursed a week ago, the newest of the three.
        state.loans.add(Loan(id = 3, memberId = 2, loanProductId = 1, disbursedAmount = 20000.0, disbursedAt = today.minusWeeks(1).toString()))
        // A repaid amount of 22,000 marks the first loan fully paid, so Ongoing drops it.
        state.loans[0].amountRepaid = 22000.0 // Meena's loan is paid off
        openReports("repayment")
        waitForText("Repayment Schedules (3)")
        compose.onNodeWithText("Ongoing").performClick()
        waitForText("Repayment Schedules (2)")
        // The branch chip narrows the ongoing loans to the one in Madurai.
        compose.onNodeWithText("Madurai East").performClick()
        waitForText("Repayment Schedules (1)")
        compose.onNodeWithText("Jayanthi Pandian").assertExists()
        compose.onNodeWithText("Reset").performClick()
        waitForText("Repayment Schedules (3)")
        // Newest disbursement first.
        val names = compose.onAllNodes(hasText("Revathi Arumugam") or hasText("Jayanthi Pandian") or hasText("Meena Subramani"), useUnmergedTree = true)
            .fetchSemanticsNodes().map { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].first().text }
        // Nodes come back in tree order, which here is display order, so the loan added a week ago
        // leads.
        assertEquals(listOf("Revathi Arumugam", "Jayanthi Pandian", "Meena Subramani"), names)
        compose.onNodeWithText("Collection Sheet").performClick()
        // The page is loaded on the main looper once the members and products have come.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle(); RecordingPrintManager.jobs.isNotEmpty() }
        // This job name is fixed, unlike the schedule's, which names the member.
        assertEquals(listOf("BelreRex_Collection_Report"), RecordingPrintManager.jobs)
        // Exactly one page was loaded, and it names the member in some letter case.
        assertTrue(PageFinishingWebView.pages.single().contains("Revathi Arumugam", ignoreCase = true))
    }

    @Test
    fun disbursementForARangeAndCentreWithItsDetailTotalsAndExport() {
        // The first application gets a 500 gift with a purpose, which shows in its detail and in
        // the gift total.
        state.loanApplications[0].giftAmount = 500.0
        state.loanApplications[0].giftPurpose = "Saree"
        // Disbursed in February 2025, outside the January range picked below.
        state.loans.add(Loan(id = 3, memberId = 2, loanProductId = 1, disbursedAmount = 20000.0, disbursedAt = "2025-02-10"))
        openReports("disbursement")
        // Unfiltered net across three loans: 80,000 less fees of 400, 200, 600 and 400 = 78,400.
        waitForText("3 loans · Net ₹${money(80000.0 - 400 - 200 - 600 - 400)}")

        choose("All centres", "Anna Nagar")
        // Sets the range start; the next call reaches the end field, which still shows the same
        // placeholder.
        pickDate("Select date", LocalDate.of(2025, 1, 1))
        pickDate("Select date", LocalDate.of(2025, 1, 31))
        compose.onNodeWithText("Apply Filters").performClick()
        // Only one loan falls in both the centre and January; its net is 19,400 after the 400 and
        // 200 deductions shown in its detail.
        waitForText("1 loans · Net ₹${money(19400.0)}")
        compose.onNodeWithText("₹${money(500.0)}").assertExists() // the gift total
        compose.onAllNodesWithText("Revathi Arumugam").assertCountEquals(0)

        compose.onNodeWithText("Meena Subramani").performClick()
        // The detail dialog shows the net figure and each deduction on its own.
        waitForText("Net Disbursed Amount")
        compose.onNodeWithText("₹${money(400.0)}").assertExists()
        compose.onNodeWithText("₹${money(200.0)}").assertExists()
        compose.onAllNodesWithText("Saree").assertCountEquals(2) // card and dialog
        compose.onAllNodesWithText("₹${money(19400.0)}").assertCountEquals(2) // card and dialog
        compose.onNodeWithText("Close").performClick()

        // Export writes an .xlsx named with today's date under the app's files directory, and the
        // test reads it right after the click.
        compose.onNodeWithContentDescription("Export").performClick()
        val file = File(context.filesDir, "reports/disbursement-report-$today.xlsx")
        // An .xlsx file is a zip whose text cells sit in xl/sharedStrings.xml, read here as UTF-8.
        val strings = ZipFile(file).use { it.getInputStream(it.getEntry("xl/sharedStrings.xml")).readBytes().toString(Charsets.UTF_8) }
        assertTrue(strings.contains("LOAN DISBURSEMENT REPORT") && strings.contains("Meena Subramani") && strings.contains("Saree"))
        // The February loan is also left out of the export.
        assertFalse(strings.contains("Revathi Arumugam"))
    }
}
