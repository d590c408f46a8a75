/*
 * Checks the daily operations and daily collections modules of the reports screen under
 * Robolectric, logged in as admin against the server from BackendRule. Tests seed loans and
 * collections relative to today, open a module by its tab id, and read figures from the semantics
 * tree. The filter sheet's date is set through the platform date picker, found via ShadowDialog.
 * Exports are read back by unzipping the written .xlsx and matching its shared-strings and sheet
 * XML with regular expressions, so each row list keeps only the text cells.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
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
import java.time.format.DateTimeFormatter
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.CollectionRecord
import stubs.backend.Loan

// Tall enough that the modules' cards are all on screen (the list is lazy).
@Config(qualifiers = "w400dp-h2000dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class DailyReportsScreenTest {
    @get:Rule(order = 0) val backend = BackendRule()
    /**
     * The main dispatcher keeps the screen's coroutines on the looper that waitForText idles.
     */
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val state get() = backend.server.state
    /**
     * Computed once per test instance, so the seeded dates and the expected texts use the same
     * day.
     */
    private val today = LocalDate.now()
    private val yesterday = today.minusDays(1)

    /**
     * tab selects the module; these tests pass daily_ops or daily_collections.
     */
    private fun openReports(tab: String) {
        val session = SessionManager(context)
        val api = RetrofitClient.getApiService(session)
        runBlocking {
            val login = api.login(LoginRequest("admin", "admin123"))
            session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
        }
        compose.setContent { ReportsScreen(api, session, tab, onBack = {}, onNavigateToProfile = {}) }
    }

    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** A collection of [amount] + [savings] for the loan's installment, taken on [day]. */
    private fun collect(id: Int, memberId: Int, loanId: Int, inst: Int, amount: Double, savings: Double, day: LocalDate, time: String = "10:00") =
        state.collections.add(
            CollectionRecord(
                id, memberId = memberId, loanId = loanId, installmentId = loanId * 1000 + inst, installmentNumber = inst,
                amount = amount, savingsDepositAmount = savings, totalCollectedAmount = amount + savings, receiptNumber = "R-00$id",
                collectedByStaffId = 3, collectedAt = "${day}T$time:00"
            )
        )

    /** A weekly 20K loan of the member, its first installment due on [due]. */
    private fun loanDue(id: Int, memberId: Int, due: LocalDate) =
        state.loans.add(Loan(id = id, memberId = memberId, loanProductId = 1, disbursedAmount = 20000.0, disbursedAt = due.minusDays(7).toString()))

    /** Opens the filter sheet and picks [date] in its date field. */
    private fun pickReportDate(date: LocalDate) {
        compose.onNodeWithContentDescription("Filters").performClick()
        // The date field is found by today's date, so this works only while the filter still holds
        // today; each test picks a date at most once.
        compose.onNodeWithText(today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, hence the minus one.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun choose(current: String, option: String) {
        // hasClickAction selects the clickable field itself, not plain text showing the same
        // value.
        compose.onNode(hasText(current) and hasClickAction()).performScrollTo().performClick()
        // The menu entry is drawn after the screen's own texts, so the last match is the option.
        compose.onAllNodesWithText(option).onLast().performClick()
    }

    /** The text of each row of the exported workbook's sheet. */
    private fun readXlsx(name: String): List<List<String>> = ZipFile(File(context.filesDir, "reports/$name-report-$today.xlsx")).use { zip ->
        fun part(p: String) = zip.getInputStream(zip.getEntry(p)).readBytes().toString(Charsets.UTF_8)
        // Takes the first t element of each shared string, and turns lowercase hex character
        // references back into characters, so a reference to the rupee sign becomes ₹.
        val strings = Regex("<si>.*?<t[^>]*>(.*?)</t>.*?</si>").findAll(part("xl/sharedStrings.xml"))
            .map { Regex("&#x([0-9a-f]+);").replace(it.groupValues[1]) { e -> String(Character.toChars(e.groupValues[1].toInt(16))) } }.toList()
        // Keeps only cells typed t="s" and resolves each by its index into the shared strings;
        // numeric cells are dropped, so a row can hold fewer entries than columns.
        Regex("<row[^>]*>(.*?)</row>").findAll(part("xl/worksheets/sheet1.xml")).map { row ->
            Regex("<c [^>]*t=\"s\"[^>]*><v>(\\d+)</v></c>").findAll(row.groupValues[1]).map { strings[it.groupValues[1].toInt()] }.toList()
        }.toList()
    }

    @Test
    fun dailyReportShowsTheChosenDaysFiguresPerBranchAndZeroTxns() {
        // Disbursed today.
        state.loans.add(Loan(id = 3, memberId = 2, loanProductId = 1, disbursedAmount = 20000.0, disbursedAt = today.toString()))
        // Disbursed yesterday.
        state.loans.add(Loan(id = 4, memberId = 3, loanProductId = 2, disbursedAmount = 40000.0, disbursedAt = yesterday.toString()))
        // Today: 880 + 100 = ₹980.
        collect(1, memberId = 1, loanId = 1, inst = 6, amount = 880.0, savings = 100.0, day = today)
        // Yesterday: 440 + 100 = ₹540.
        collect(2, memberId = 1, loanId = 1, inst = 7, amount = 440.0, savings = 100.0, day = yesterday)
        // Yesterday: 900 + 100 = ₹1,000, in another branch.
        collect(3, memberId = 4, loanId = 2, inst = 4, amount = 900.0, savings = 100.0, day = yesterday)
        openReports("daily_ops")
        // Before a date is picked, only today's collection and disbursement are counted.
        waitForText("Collected ₹980.00 · 1 txns")
        compose.onNodeWithText("Disbursed ₹20,000.00 · 1 loans").assertExists()
        compose.onNodeWithText("₹20,000.00").assertExists() // TOTAL DISBURSED
        // Madurai East and the inactive Salem North did nothing today.
        compose.onAllNodesWithText("Collected ₹0.00 · 0 txns").assertCountEquals(2)
        compose.onAllNodesWithText("Zero Txns").assertCountEquals(3) // the status chip and two rows

        pickReportDate(yesterday)
        compose.onNodeWithText("Apply filters").performClick()
        waitForText("Disbursed ₹40,000.00 · 1 loans")
        // The ₹540 row is member 1's branch.
        compose.onNodeWithText("Collected ₹540.00 · 1 txns").assertExists()
        compose.onNodeWithText("Collected ₹1,000.00 · 1 txns").assertExists()

        compose.onNodeWithContentDescription("Export Excel").performClick()
        val rows = readXlsx("daily_ops")
        // Row 0 holds the title and row 1 the headings; data starts at row 2.
        assertEquals("DAILY OPERATIONS REPORT", rows[0][0])
        // Name, txns, collected, loans and disbursed for the chosen day.
        assertEquals(listOf("Chennai Central", "1", "₹540.00", "1", "₹40,000.00"), rows[2].take(5))
        assertEquals(listOf("Active", "Zero Txns"), listOf(rows[3].last(), rows[4].last()))

        // Status and search narrow the rows; a row opens its detail.
        compose.onAllNodesWithText("Active")[0].performClick()
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodesWithText("Salem North").fetchSemanticsNodes().isEmpty() }
        // Lowercase input still finds Madurai East.
        compose.onNodeWithText("Search branch").performTextInput("madurai")
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodesWithText("Chennai Central").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Madurai East").performClick()
        // The branch detail is open.
        compose.onNodeWithText("Fund Balance").assertExists()
        compose.onNodeWithText("Close").performClick()
        compose.onAllNodesWithText("Fund Balance").assertCountEquals(0)
    }

    @Test
    fun dailyCollectionsOfACentreListEachCollectionWithItsTotals() {
        loanDue(3, memberId = 2, due = today) // Anna Nagar
        loanDue(4, memberId = 3, due = today) // Tambaram
        collect(1, memberId = 2, loanId = 3, inst = 1, amount = 880.0, savings = 100.0, day = today, time = "09:30")
        collect(2, memberId = 3, loanId = 4, inst = 1, amount = 880.0, savings = 50.0, day = today)
        openReports("daily_collections")
        waitForText("Saranya Mohan")
        // 980 + 930.
        compose.onNodeWithText("₹1,910.00").assertExists() // TOTAL COLLECTED
        // Principal is 880 + 880; savings is 100 + 50.
        compose.onNodeWithText("Principal ₹1,760.00 · Savings ₹150.00").assertExists()

        compose.onNodeWithContentDescription("Filters").performClick()
        choose("All centres", "Anna Nagar")
        compose.onNodeWithText("Apply filters").performClick()
        waitForText("Revathi Arumugam")
        compose.onAllNodesWithText("Saranya Mohan").assertCountEquals(0)
        compose.onNodeWithText("₹100.00").assertExists() // savings
        compose.onAllNodesWithText("₹980.00").assertCountEquals(2) // the total card and the row's total
        compose.onNodeWithText("Principal ₹880.00 · Savings ₹100.00").assertExists()

        compose.onNodeWithText("Revathi Arumugam").performClick()
        // Receipt numbers are R-00 followed by the collection id.
        compose.onNodeWithText("R-001").assertExists()
        compose.onNodeWithText("${today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))} 09:30").assertExists()
        compose.onAllNodesWithText("₹980.00").assertCountEquals(3) // and the dialog's Total Amount
        compose.onNodeWithText("Priya Selvam").assertExists()
        compose.onAllNodesWithText("Close").onLast().performClick()
        compose.onAllNodesWithText("R-001").assertCountEquals(0)

        compose.onNodeWithContentDescription("Export Excel").performClick()
        val rows = readXlsx("daily_collections")
        // The title, the headings and the single Anna Nagar collection.
        assertEquals(3, rows.size)
        assertEquals(listOf("R-001"), rows[2].take(1))
        // Text cells 8 to 10 hold principal, savings and total.
        assertEquals(listOf("₹880.00", "₹100.00", "₹980.00"), rows[2].subList(8, 11))
    }

    @Test
    fun efficiencyComparesEachCentresDueWithWhatWasPaid() {
        loanDue(3, memberId = 2, due = today) // Anna Nagar, paid in full
        loanDue(4, memberId = 3, due = today) // Tambaram, half paid
        collect(1, memberId = 2, loanId = 3, inst = 1, amount = 880.0, savings = 100.0, day = today)
        // 440 + 50 = ₹490 of the ₹980 due.
        collect(2, memberId = 3, loanId = 4, inst = 1, amount = 440.0, savings = 50.0, day = today)
        openReports("daily_ops")
        waitForText("2 Centres")
        compose.onNodeWithText("75%").assertExists() // overall: 1,470 of 1,960
        // Anna Nagar's target is the ₹880 instalment plus ₹100 savings.
        compose.onNodeWithText("Target: ₹980.00 · Paid: ₹980.00").assertExists()
        compose.onNodeWithText("100%").assertExists()
        compose.onNodeWithText("Target: ₹980.00 · Paid: ₹490.00").assertExists()
        compose.onNodeWithText("50%").assertExists()

        // Index 1 opens Tambaram's card.
        compose.onAllNodesWithText("View")[1].performClick()
        compose.onNodeWithText("Outstanding Variance").assertExists()
        // The variance is 980 − 490 = 490.
        compose.onAllNodesWithText("₹490.00").assertCountEquals(2) // paid and the variance
        compose.onNodeWithText("Dismiss Dashboard").performClick()

        compose.onNodeWithText("View Full Table").performClick()
        // One row per centre.
        compose.onNodeWithText("2 rows").assertExists()
        compose.onAllNodesWithText("Tambaram").assertCountEquals(2) // the card and the table
        compose.onNodeWithContentDescription("Close table").performClick()
        compose.onAllNodesWithText("2 rows").assertCountEquals(0)
    }

    @Test
    fun switchingModulesThroughTheReportMenuKeepsTheirFilters() {
        // A Madurai East member whose first instalment was due yesterday.
        loanDue(5, memberId = 5, due = yesterday) // Madurai East
        collect(1, memberId = 5, loanId = 5, inst = 1, amount = 880.0, savings = 100.0, day = yesterday)
        openReports("daily_ops")
        waitForText("Chennai Central")
        pickReportDate(yesterday)
        choose("All Branches", "Madurai East")
        compose.onNodeWithText("Apply filters").performClick()
        waitForText("Collected ₹980.00 · 1 txns")
        compose.onAllNodesWithText("Chennai Central").assertCountEquals(0)

        // Clicking the current module's title opens the module menu.
        compose.onNodeWithText("Daily Operations").performClick()
        compose.onNodeWithText("DAILY_COLLECTIONS").performClick()
        waitForText("Malathi Velu")
        // The date picked in the other module carries over.
        compose.onNodeWithText(formatIsoToBadgeDate(yesterday.toString())).assertExists()
        compose.onAllNodesWithText("Madurai East").assertCountEquals(1) // the branch badge

        compose.onNodeWithText("Daily Collections").performClick()
        compose.onNodeWithText("DAILY_OPS").performClick()
        // Back in daily operations, the picked date and branch still apply.
        waitForText("Collected ₹980.00 · 1 txns")
        compose.onAllNodesWithText("Chennai Central").assertCountEquals(0)
    }
}
