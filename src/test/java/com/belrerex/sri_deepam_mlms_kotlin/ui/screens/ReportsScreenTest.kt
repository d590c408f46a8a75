/*
 * Exercises the reports screen (master and collection reports, filter sheet, full tables and XLSX
 * export) against a backend stub. It runs as Compose UI tests under Robolectric. openReports signs
 * in unless told not to and shows the screen on a chosen tab. Tests then work the filter sheet
 * through helpers that open dropdowns, set dates in the platform DatePickerDialog and apply.
 * Results are checked on the cards, in Robolectric's toast and started-activity records, and in
 * the exported workbook, which readXlsx parses from its zip parts.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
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
import androidx.test.core.app.ApplicationProvider
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import java.io.File
import java.time.LocalDate
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.CollectionRecord
import stubs.backend.Loan

// Tall enough that the report's cards are all on screen (the list is lazy).
@Config(qualifiers = "w400dp-h1600dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ReportsScreenTest {
    /**
     * The backend is the outer rule, so it is available before composition starts and until after
     * it ends.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val session = SessionManager(context)
    private val state get() = backend.server.state
    /**
     * Member ids passed to onNavigateToProfile, in click order.
     */
    private val profiles = mutableListOf<Int>()

    /**
     * With signIn false, nothing is saved to the session, so the screen's first load fails for
     * lack of a token; the returned api lets a test sign in later on the same client.
     */
    private fun openReports(tab: String = "members", signIn: Boolean = true): ApiService {
        val api = RetrofitClient.getApiService(session)
        if (signIn) runBlocking {
            val login = api.login(LoginRequest("admin", "admin123"))
            session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
        }
        compose.setContent { ReportsScreen(api, session, tab, onBack = {}, onNavigateToProfile = { profiles.add(it) }) }
        return api
    }

    /**
     * Matches the whole text exactly, unlike a substring match, so a count like "(5)" must match
     * in full.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Opens the filter sheet's dropdown showing [current] and picks [option]. */
    private fun choose(current: String, option: String) {
        // Requiring a click action picks the dropdown field itself, not some other node that shows
        // the same text.
        compose.onNode(hasText(current) and hasClickAction()).performScrollTo().performClick()
        compose.onAllNodesWithText(option).onLast().performClick() // the menu is the last window
    }

    /** Opens the n-th date field of the filter sheet showing [shown] and picks the day. */
    private fun pickDate(shown: String, index: Int, date: LocalDate) {
        // Both date fields show the same placeholder until set, so the index tells From (0) from
        // To (1).
        compose.onAllNodesWithText(shown)[index].performScrollTo().performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, hence monthValue - 1.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun applyFilters() = compose.onNodeWithText("Apply Filters").performScrollTo().performClick()

    /** Two loans with an installment due today: Revathi's first (collected) and Saranya's second (the first unpaid). */
    private fun loansDueToday() {
        val today = LocalDate.now()
        // Disbursed 7 days ago, so installment 1 falls due today, and the 880 repaid covers it.
        state.loans.add(Loan(id = 3, memberId = 2, loanProductId = 1, disbursedAmount = 20000.0, disbursedAt = today.minusDays(7).toString(), amountRepaid = 880.0))
        // Disbursed 14 days ago with nothing repaid, so installment 1 from a week ago is still
        // unpaid and installment 2 is due today.
        state.loans.add(Loan(id = 4, memberId = 3, loanProductId = 1, disbursedAmount = 20000.0, disbursedAt = today.minusDays(14).toString()))
        // This record marks loan 3's first installment as collected, with 100 savings, by staff id
        // 3.
        state.collections.add(CollectionRecord(1, loanId = 3, installmentNumber = 1, amount = 880.0, savingsDepositAmount = 100.0, collectedByStaffId = 3))
    }

    /** The text of each row of the workbook's one sheet (fastexcel keeps strings in sharedStrings.xml). */
    private fun readXlsx(file: File): List<List<String>> = ZipFile(file).use { zip ->
        fun part(name: String) = zip.getInputStream(zip.getEntry(name)).readBytes().toString(Charsets.UTF_8)
        // The strings are kept in file order, so a cell's shared-string index is its position in
        // this list. The regexes use no DOTALL, so each entry must sit on one line.
        val strings = Regex("<si>.*?<t[^>]*>(.*?)</t>.*?</si>").findAll(part("xl/sharedStrings.xml"))
            .map { Regex("&#x([0-9a-f]+);").replace(it.groupValues[1]) { e -> String(Character.toChars(e.groupValues[1].toInt(16))) } }.toList()
        Regex("<row[^>]*>(.*?)</row>").findAll(part("xl/worksheets/sheet1.xml")).map { row ->
            Regex("<c [^>]*t=\"s\"[^>]*><v>(\\d+)</v></c>").findAll(row.groupValues[1]).map { strings[it.groupValues[1].toInt()] }.toList()
        }.toList()
    }

    @Test
    fun masterReportListsMembersWithLoansAndFiltersByBranchCentreAndStatus() {
        openReports()
        waitForText("LOAN RECORDS (5)")
        compose.onNodeWithText("Meena Subramani").assertExists()
        // The expected outstanding amount comes from the backend's own loan view and is formatted
        // with grouping and two decimals, like the card.
        val outstanding = "%,.2f".format(state.viewLoan(state.loans[0]).outstandingBalance)
        compose.onNodeWithText("Jeevan 20K · Disbursed ₹20,000.00 · Outstanding ₹$outstanding").assertExists()
        compose.onAllNodesWithText("Waiting Borroware").assertCountEquals(3)

        compose.onNodeWithContentDescription("Filters").performClick()
        choose("All Branches", "Chennai Central")
        choose("All Centres", "Anna Nagar")
        choose("All Loan Statuses", "ACTIVE")
        applyFilters()
        // All three filters together leave only the first member's loan.
        waitForText("LOAN RECORDS (1)")
        compose.onNodeWithText("Meena Subramani").assertExists()
        compose.onNodeWithText("Revathi Arumugam").assertDoesNotExist()
    }

    @Test
    fun fromDateAfterToDateIsRefusedAndARangeKeepsTheLoansDisbursedInIt() {
        openReports()
        waitForText("LOAN RECORDS (5)")
        compose.onNodeWithContentDescription("Filters").performClick()
        pickDate("DD/MM/YYYY", 0, LocalDate.of(2025, 3, 31))
        // From now shows 31/03/2025, so the remaining placeholder at index 0 is the To field,
        // which is set to 1 March, before From.
        pickDate("DD/MM/YYYY", 0, LocalDate.of(2025, 3, 1))
        applyFilters()
        assertEquals("From date must be on or before To date", ShadowToast.getTextOfLatestToast())
        // The sheet stays open after the refused range.
        compose.onNodeWithText("Apply Filters").assertExists()
        pickDate("31/03/2025", 0, LocalDate.of(2025, 3, 1))
        pickDate("01/03/2025", 1, LocalDate.of(2025, 3, 31))
        applyFilters()
        // Only one loan was disbursed within March 2025.
        waitForText("LOAN RECORDS (1)")
        compose.onNodeWithText("Jayanthi Pandian").assertExists()
    }

    @Test
    fun collectionReportShowsCentreTotalsSwitchesToMembersAndOpensACentre() {
        loansDueToday()
        openReports()
        waitForText("LOAN RECORDS (5)")
        compose.onNodeWithContentDescription("Choose report").performClick()
        compose.onNodeWithText("Collection Report").performClick()
        waitForText("Tambaram")
        // Anna Nagar: Revathi's 880 + 100 savings; Tambaram: Saranya's 880 + 100 plus last week's unpaid 880.
        compose.onNodeWithText("₹980.00").assertExists()
        compose.onNodeWithText("₹1,860.00").assertExists()
        // The due amount is 880 + 100 savings; the previous amount is the unpaid 880 from a week
        // ago.
        compose.onNodeWithText("Dues 1 · Due ₹980.00 · Previous ₹880.00").assertExists()

        compose.onNodeWithText("Member Wise").performClick()
        waitForText("Revathi Arumugam")
        compose.onNodeWithText("PAID · Priya Selvam").assertExists()
        // One member's installment is paid and names the collector; the other is still pending.
        compose.onNodeWithText("PENDING · Scheduled Due").assertExists()

        compose.onNodeWithText("Centre Wise").performClick()
        waitForText("Anna Nagar")
        compose.onNodeWithText("Anna Nagar").performClick()
        waitForText("Due / Collection Count")
        compose.onNodeWithText("MON 09:00").assertExists()
        compose.onNodeWithText("Priya Selvam").assertExists()
        compose.onNodeWithText("Close").performClick()
        compose.onAllNodesWithText("Due / Collection Count").assertCountEquals(0)
    }

    @Test
    fun periodPresetSetsTheRangeTheReportIsLoadedFor() {
        openReports("collection")
        // The collection tab starts with today as both ends of its range.
        waitForText("All Branches · ${LocalDate.now()} to ${LocalDate.now()}")
        compose.onNodeWithContentDescription("Filters").performClick()
        compose.onNodeWithText("This Month").performClick()
        applyFilters()
        // The This Month preset must start on the date returned by getStartOfMonthIso and end
        // today.
        waitForText("All Branches · ${getStartOfMonthIso()} to ${LocalDate.now()}")
    }

    @Test
    fun divisionKeepsOnlyItsBranches() {
        // The division is limited to branch 2, so its branch menu should offer only that branch.
        state.users.first { it.username == "divmanager" }.divisionBranchIds = mutableListOf(2)
        openReports()
        waitForText("LOAN RECORDS (5)")
        compose.onNodeWithContentDescription("Filters").performClick()
        choose("All Divisions", "divmanager")
        // With the division chosen, this opens the branch menu, which must leave out branches
        // outside the division.
        compose.onNode(hasText("All Branches") and hasClickAction()).performClick()
        compose.onAllNodesWithText("Chennai Central").assertCountEquals(0)
        compose.onNodeWithText("Madurai East").assertExists()
        // onLast picks the menu entry rather than any other node with the same text.
        compose.onAllNodesWithText("Madurai East").onLast().performClick()
        applyFilters()
        waitForText("LOAN RECORDS (2)")
    }

    @Test
    fun exportWritesTheVisibleRowsToAnXlsxAndSharesIt() {
        openReports()
        waitForText("LOAN RECORDS (5)")
        compose.onNodeWithContentDescription("Filters").performClick()
        choose("All Branches", "Madurai East")
        applyFilters()
        waitForText("LOAN RECORDS (2)")
        compose.onNodeWithContentDescription("Export Excel").performClick()

        // The export is written under filesDir/reports, with the report tab and today's ISO date
        // in the file name.
        val file = File(context.filesDir, "reports/members-report-${LocalDate.now()}.xlsx")
        val rows = readXlsx(file)
        assertEquals(listOf("MASTER REPORT"), rows[0])
        assertEquals(masterReportColumns, rows[1])
        // String cell 8 of each data row holds the member name, and rows are written in the order
        // the screen shows them.
        assertEquals(listOf("Jayanthi Pandian", "Malathi Velu"), rows.drop(2).map { it[8] })
        // The amount is written as a formatted currency string, which is why the string-only
        // reader finds it.
        assertEquals("₹40,000.00", rows[2][17])
        // The share goes out as a chooser; the send intent inside it carries a stream URI ending
        // in the exported file's name.
        val chooser = shadowOf(context).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith(file.name))
    }

    @Test
    fun fullTablesShowTheFilteredMasterRowsAndTheCollectionCentres() {
        loansDueToday()
        openReports()
        waitForText("LOAN RECORDS (5)")
        compose.onNodeWithContentDescription("Filters").performClick()
        // Filtering by this staff member leaves two loans.
        choose("All Staff", "Kavitha Raman")
        applyFilters()
        waitForText("LOAN RECORDS (2)")
        compose.onNodeWithContentDescription("View full table").performClick()
        waitForText("MASTER REPORT")
        compose.onNodeWithText("2 rows").assertExists()
        compose.onAllNodesWithText("Jayanthi Pandian").assertCountEquals(2) // the card and the table
        compose.onNodeWithContentDescription("Close table").performClick()

        compose.onNodeWithContentDescription("Choose report").performClick()
        compose.onNodeWithText("Collection Report").performClick()
        waitForText("Tambaram")
        compose.onNodeWithContentDescription("View full table").performClick()
        waitForText("CENTRE-WISE COLLECTION REPORT")
        // The 1,860 centre total shows once on the card and once in the full table.
        compose.onAllNodesWithText("₹1,860.00").assertCountEquals(2)
    }

    @Test
    fun memberRowOpensTheProfile() {
        openReports()
        waitForText("Saranya Mohan")
        compose.onNodeWithText("Saranya Mohan").performClick()
        // Tapping the row passes member id 3 to the profile callback.
        assertEquals(listOf(3), profiles)
    }

    @Test
    fun loadErrorShowsTheCardAndRetryReloads() {
        val api = openReports(signIn = false)
        waitForText("Missing bearer token")
        compose.onNodeWithText("Connection Issue").assertExists()
        // Signs in on the same api object the screen holds, so Retry runs once the token is in the
        // session.
        runBlocking {
            val login = api.login(LoginRequest("admin", "admin123"))
            session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
        }
        compose.onNodeWithText("Retry").performClick()
        // Retry reloads the report, and the full list of five loans comes back.
        waitForText("LOAN RECORDS (5)")
    }
}
