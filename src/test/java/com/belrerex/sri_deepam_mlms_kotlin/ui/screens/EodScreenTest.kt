/*
 * Drives the end-of-day screen under Robolectric against an in-process stub backend. The tests
 * check its figures, its closing flow, its branch picker and how it shows a failed load. Each test
 * seeds the backend's state and logs in through the real Retrofit client, so the session holds the
 * server's token. It then composes the screen and polls for text, because network results come
 * back on the main looper. A close is checked both on screen and in the backend's stored closures,
 * and a second close is refused by the server and reported in a toast. The seeded day mixes
 * counted and uncounted collections, so the totals show which records the screen leaves out.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodApplyRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.backend.CollectionRecord
import stubs.backend.Expense
import stubs.backend.Loan
import java.time.LocalDate

@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@Config(qualifiers = "w400dp-h1400dp")
@RunWith(RobolectricTestRunner::class)
class EodScreenTest {
    /**
     * Order 0 makes this the outer rule, so the stub server is running before the compose rule
     * sets up and stops only after it finishes.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    /**
     * Compose work runs on Dispatchers.Main, which Robolectric backs with the main looper, so the
     * waits below idle that looper.
     */
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    /**
     * ISO date such as 2025-03-04, the form used by the seeded timestamps and by the expected
     * closure date.
     */
    private val today = LocalDate.now().toString()

    private fun login(username: String, password: String): ApiService {
        // Cleared first so nothing from an earlier login is left in the session the client is
        // built with.
        session.clearSession()
        val api = RetrofitClient.getApiService(session)
        runBlocking {
            val r = api.login(LoginRequest(username, password))
            // Stores the token and user details; the same client and the screen read them from
            // this session afterwards.
            session.saveSession(r.token, r.username, r.role, r.branchId, r.staffName)
        }
        return api
    }

    /**
     * The back callback does nothing because navigation is not under test.
     */
    private fun show(api: ApiService) = compose.setContent { EodScreen(api, session, onBack = {}) }

    // The close-day calls hand back on the main looper: idle it while waiting.
    private fun waitForText(text: String) = compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications();
        // Idles again after the snapshot notifications so any work they post has also run before
        // the check.
        shadowOf(Looper.getMainLooper()).idle()
        // Substring match, so a longer status line that contains the text also counts.
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Needs one merged node that carries both texts, so the value must sit in the same row as its
     * label, not just anywhere on screen.
     */
    private fun figure(label: String, value: String) = compose.onNode(hasText(label) and hasText(value)).assertExists()

    /** Today in Chennai: two collections by Priya (one by UPI), a loan disbursed and an expense approved. */
    private fun seedChennaiDay() {
        val s = backend.server.state
        // totalCollectedAmount is amount plus savings, e.g. 880 + 100 = 980 for the first record.
        fun col(id: Int, member: Int, loan: Int?, inst: Int?, staff: Int, amount: Double, savings: Double, method: String, status: String, at: String) =
            CollectionRecord(id = id, memberId = member, loanId = loan, installmentId = inst, collectedByStaffId = staff, amount = amount,
                savingsDepositAmount = savings, totalCollectedAmount = amount + savings, collectionMethod = method, status = status, collectedAt = at)
        // Counted: 980 in cash, 100 of it savings.
        s.collections += col(1, 1, 1, 1001, 3, 880.0, 100.0, "CASH", "VERIFIED", "${today}T10:00:00")
        // Counted though only SUBMITTED: 500 by UPI with no loan, which goes to Digital.
        s.collections += col(2, 3, null, null, 3, 500.0, 0.0, "UPI", "SUBMITTED", "${today}T11:00:00")
        // Not counted: rejected, another day, another branch.
        s.collections += col(3, 1, 1, 1002, 3, 880.0, 0.0, "CASH", "REJECTED", "${today}T12:00:00")
        s.collections += col(4, 1, 1, 1002, 3, 880.0, 0.0, "CASH", "VERIFIED", "2025-02-01T10:00:00")
        s.collections += col(5, 4, 2, 2001, 5, 900.0, 0.0, "CASH", "VERIFIED", "${today}T10:00:00")
        // Disbursed today, giving the 20,000 deduction.
        s.loans += Loan(id = 3, applicationId = 3, memberId = 3, loanProductId = 1, disbursedAmount = 20000.0, disbursedAt = today)
        // Today's approved expense of 200.
        s.expenses += Expense(id = 4, branchId = 1, category = "TRAVEL", amount = 200.0, expenseDate = today, status = "APPROVED")
    }

    /** The list is lazy: scrolls the close button into composition and clicks it. */
    private fun closeEod() {
        // hasScrollAction finds the lazy list, and scrolling to a matcher composes the button even
        // while it is off screen.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Close EOD"))
        compose.onNodeWithText("Close EOD").performClick()
    }

    @Test
    fun summaryFiguresAndStaffBreakdownMatchTheDay() {
        seedChennaiDay()
        show(login("bm_chennai", "bm123"))
        waitForText("EOD OPEN & ACTIVE")
        // 980 + 500 from the two counted collections; the rejected, older and other-branch records
        // add nothing.
        figure("Total Collected", "₹1,480.00")
        figure("Savings", "₹100.00")
        // Cash is the first collection's full 880 + 100; Digital is the UPI 500.
        figure("Cash", "₹980.00")
        figure("Digital", "₹500.00")
        figure("Processing Fees", "₹400.00")
        // Before today: 100,000 opening - 20,000 disbursed - 350 expense + 880 collected.
        figure("Opening Balance", "₹80,530.00")
        figure("(-) Disbursements", "₹20,000.00")
        figure("(-) Expenses", "₹200.00")
        // 1,480 collected - 20,000 disbursed - 200 expense = -18,720.
        figure("Net Cash Flow", "₹-18,720.00")
        // Closing balance: 80,530 - 18,720 = 61,810.
        compose.onNodeWithText("₹61,810.00").assertExists()
        // Members 1 and 3, one per counted collection.
        figure("Borrowers", "2")
        compose.onNodeWithText("Priya Selvam").assertExists()
        // The row for staff 3 counts only its two counted collections.
        compose.onNodeWithText("Centres: 2 · Txns: 2").assertExists()
        // Total Collected, (+) Collections and Priya's row.
        compose.onAllNodesWithText("₹1,480.00", useUnmergedTree = true).assertCountEquals(3)
    }

    @Test
    fun closingTheDayWithRemarksMarksItClosed() {
        show(login("bm_chennai", "bm123"))
        waitForText("EOD OPEN & ACTIVE")
        closeEod()
        // Once the confirm dialog is open, the remarks box is the only text input.
        compose.onNode(hasSetTextAction()).performTextInput("Cash counted and matched")
        compose.onNodeWithText("Confirm & Close").performClick()
        waitForText("EOD COMPLETED & CLOSED")
        compose.onNodeWithText("Closed by bm_chennai").assertExists()
        // The close action disappears once the day is closed.
        compose.onAllNodesWithText("Close EOD").assertCountEquals(0)
        val closure = backend.server.state.eodClosures.single()
        // Branch 1 is the manager's branch, and the typed remarks reach the backend unchanged.
        assertEquals(listOf(1L, today, "bm_chennai", "Cash counted and matched"), listOf(closure.branchId, closure.date, closure.closedByUsername, closure.remarks))
    }

    @Test
    fun closingTwiceIsRefused() {
        // The client is kept so the test can call the backend directly while the screen is open.
        val api = login("admin", "admin123")
        show(api)
        waitForText("EOD OPEN & ACTIVE")
        // Someone else closes the day while the screen still shows it open.
        runBlocking { api.applyEod(EodApplyRequest(1, today)) }
        // The second direct close fails; runCatching keeps the HTTP error, and !! asserts that
        // there was one.
        val second = runCatching { runBlocking { api.applyEod(EodApplyRequest(1, today)) } }.exceptionOrNull()!!
        // parseError extracts the server's message, which names the branch.
        assertEquals("EOD for Chennai Central on $today is already closed by admin", parseError(second))
        closeEod()
        compose.onNodeWithText("Confirm & Close").performClick()
        // Polls until any toast appears, idling the main looper because the failed call reports
        // back there.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() != null }
        // The toast text leaves out the branch name that the server's message carries.
        assertEquals("EOD for $today is already closed by admin", ShadowToast.getTextOfLatestToast())
        // The confirm dialog stays open after the refusal.
        compose.onNodeWithText("Confirm & Close").assertExists()
        // Only the direct close was stored.
        assertEquals(1, backend.server.state.eodClosures.size)
    }

    @Test
    fun userWithoutABranchPicksOne() {
        show(login("admin", "admin123"))
        waitForText("EOD OPEN & ACTIVE")
        // The screen starts on Chennai Central, which has 3 members.
        figure("Members", "3")
        // Clicking the current choice opens the branch menu.
        compose.onNodeWithText("Chennai Central").performClick()
        compose.onNodeWithText("Madurai East").performClick()
        // Madurai: 80,000 opening - 40,000 disbursed - 5,000 rent before today.
        waitForText("₹35,000.00")
        figure("Members", "2")
        // The menu has closed after the choice, so the third branch's option is gone.
        compose.onAllNodesWithText("Salem North").assertCountEquals(0)
    }

    @Test
    fun failedLoadShowsTheServersMessage() {
        session.clearSession()
        // The session is empty, so requests carry no token and the load fails.
        show(RetrofitClient.getApiService(session))
        // The server's own error text appears on screen.
        waitForText("Missing bearer token")
    }
}
