/*
 * Checks HomeScreen's dashboard against the test server from BackendRule, with expected figures
 * computed from the server's own state rather than fixed numbers. showHomeAs clears the session,
 * signs in through the real API client, saves the session and only then sets the content. The
 * screen's three callbacks append to routes, selected and applied, which tests compare as whole
 * lists. Every wait idles the main looper and flushes snapshot changes, since the screen's network
 * results reach the UI only through that looper.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.DecimalFormat
import java.time.LocalDate

@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * Order 0 makes this rule wrap the compose rule, so the server is running before any content
     * is set and stays up until the compose rule is done.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    /**
     * Dispatchers.Main is given as the effect context, so the screen's coroutines run on the main
     * looper that waitForText idles.
     */
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    /**
     * Each callback appends in call order, so tests compare whole lists and a duplicate or extra
     * call fails them.
     */
    private val routes = mutableListOf<String>()
    private val selected = mutableListOf<Int>()
    private val applied = mutableListOf<Member>()
    /**
     * Grouped thousands and always two decimals, e.g. 1200 formats as "1,200.00", matching the
     * screen's ₹ amounts.
     */
    private val fmt = DecimalFormat("#,##0.00")

    /** Signs in through the stand-in (or not, when [username] is null) and shows the dashboard. */
    private fun showHomeAs(username: String?, password: String = "") {
        // Clearing first means a null username leaves no token from an earlier sign-in.
        session.clearSession()
        val api = RetrofitClient.getApiService(session)
        // With no sign-in, no token is saved, so every load is refused;
        // failedLoadShowsTheServersMessage relies on this.
        if (username != null) runBlocking {
            val r = api.login(LoginRequest(username, password))
            session.saveSession(r.token, r.username, r.role, r.branchId, r.staffName)
        }
        compose.setContent { HomeScreen(api, session, { routes += it }, { selected += it }, { applied += it }) }
    }

    /**
     * Each poll runs queued main-looper messages, then sends snapshot apply notifications so state
     * written outside composition recomposes. It then looks for the text as a substring, giving up
     * after 30,000 ms.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Finds one node whose texts include both the exact label and the value as a string. Ints
     * render unformatted, e.g. 3 as "3", so money must be passed pre-formatted.
     */
    private fun figure(label: String, value: Any) = compose.onNode(hasText(label) and hasText("$value")).assertExists()

    /** Figures every role sees alike: the loaders for these are not narrowed to a branch. */
    private fun checkUnscopedFigures() {
        val s = backend.server.state
        val active = s.loans.filter { it.status == "ACTIVE" }
        figure("Active Loans", active.size)
        // A schedule with a null outstanding balance counts as 0.0 in the total.
        figure("Amount Out", "₹" + fmt.format(active.sumOf { s.schedule(it).outstandingBalance ?: 0.0 }))
        // Only these four statuses count as pending; REJECTED, DISBURSED or any other status is
        // left out.
        figure("Pending Applications", s.loanApplications.count { it.status in setOf("SUBMITTED", "RECOMMENDED", "APPROVED", "HOLD") })
        // Overdues are taken as of the run date, so this figure can change from day to day with
        // the same seed.
        val overdue = s.overdues(LocalDate.now())
        figure("Overdue", overdue.size)
        figure("Overdue Amount", "₹" + fmt.format(overdue.sumOf { it.overdueAmount }))
        figure("Expenses", "₹" + fmt.format(s.expenses.sumOf { it.amount }))
        // Sums the balances that fundBalances(null) returns, treating a null balance as zero.
        figure("Fund Balance", "₹" + fmt.format(s.fundBalances(null).sumOf { it.currentBalance ?: 0.0 }))
        figure("Staff", s.staff.size)
    }

    @Test
    fun branchManagerSeesOwnBranchMembersAndCentres() {
        showHomeAs("bm_chennai", "bm123")
        // The single savings line appears only after the branch's data has loaded, so the figures
        // below are in place.
        waitForText("Savings ₹1,200.00")
        val s = backend.server.state
        // For bm_chennai the member and centre counts cover only branchId 1.
        figure("Members", s.members.count { it.branchId == 1 })
        figure("Centres", s.centres.count { it.branchId == 1 })
        checkUnscopedFigures()
        // This member is not among those the branch filter keeps, so her row must not be shown.
        compose.onAllNodesWithText("Jayanthi Pandian").assertCountEquals(0)
        // Members 2 and 3 have no savings account (404): they are listed without a balance.
        compose.onNodeWithText("Revathi Arumugam").assertExists()
        // Exactly one member in the branch shows a savings balance.
        compose.onAllNodes(hasText("Savings ₹", substring = true)).assertCountEquals(1)
    }

    @Test
    fun adminSeesEveryBranch() {
        showHomeAs("admin", "admin123")
        waitForText("Savings ₹800.00")
        val s = backend.server.state
        // Admin counts equal the full lists in the server state.
        figure("Members", s.members.size)
        figure("Centres", s.centres.size)
        checkUnscopedFigures()
    }

    @Test
    fun onlyABranchManagerIsNarrowedToTheBranch() {
        showHomeAs("fm_chennai", "fm123")
        // Savings load last; member 4's is in branch 2.
        waitForText("Savings ₹800.00")
        // The field manager's counts are the unfiltered totals, the same as the admin's.
        figure("Members", backend.server.state.members.size)
        figure("Centres", backend.server.state.centres.size)
    }

    @Test
    fun memberRowOpensProfileAndApplyLoanCarriesTheMembersIds() {
        showHomeAs("admin", "admin123")
        waitForText("Saranya Mohan")
        // Typing into search filters the list, so a non-matching member's row disappears.
        compose.onNodeWithText("Search members").performTextInput("saranya")
        compose.onAllNodesWithText("Meena Subramani").assertCountEquals(0)
        compose.onNodeWithText("Saranya Mohan").performScrollTo().performClick()
        // Clicking the row passes only member id 3 to the selection callback.
        assertEquals(listOf(3), selected)
        compose.onNodeWithText("Apply Loan").performScrollTo().performClick()
        // The member handed to the apply-loan callback carries id 3, branch 1, centre 2 and group
        // 3.
        assertEquals(listOf(listOf(3, 1, 2, 3)), applied.map { listOf(it.id, it.branchId, it.centreId, it.groupId) })
    }

    @Test
    fun quickActionsNavigateAndCloseTheSheet() {
        showHomeAs("admin", "admin123")
        // The sheet is reopened for each action, because choosing an action closes it; a zero
        // count for the action's text proves the sheet is gone.
        for (action in listOf("Add Centre", "Record New", "Download Summary")) {
            compose.onNodeWithText("Quick Actions").performScrollTo().performClick()
            compose.onNodeWithText(action).performScrollTo().performClick()
            compose.onAllNodesWithText(action).assertCountEquals(0)
        }
        // Routes are recorded in loop order, one for each action.
        assertEquals(listOf("directory", "collect", "reports"), routes)
    }

    @Test
    fun failedLoadShowsTheServersMessage() {
        // No token is sent, so the server's refusal message must reach the screen.
        showHomeAs(null)
        waitForText("Missing bearer token")
    }
}
