/*
 * Drives LoansScreen through the loan application workflow against the test server: recommendation
 * and approval by different roles, approval undo, rejection and re-apply, disbursement with a
 * gift, early closure with NOC sharing, and opening a target application. show sets the content
 * once per test. Later sign-ins only change signedIn, and the key around the screen then rebuilds
 * it for the new user. Tests prepare by editing server objects before show, then poll them through
 * waitFor, whose check runs while holding the state object's lock.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Intent
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoansScreenTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createComposeRule()

    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    /**
     * A snapshot state used as the key around LoansScreen; each change drops the old screen
     * instance and everything it remembered.
     */
    private val signedIn = mutableStateOf("")
    /**
     * Set only by onClearTarget, which targetApplicationOpensItsDetailsAndIsCleared asserts.
     */
    private var cleared = false
    /**
     * Member, branch, centre and group ids in that order, as handed to the re-apply callback.
     */
    private var reApply: List<Int?>? = null
    /**
     * A getter, so each read reaches this test's server state rather than a captured copy.
     */
    private val state get() = backend.server.state
    /** Saranya Mohan's application (Tambaram, Group 1), SUBMITTED in the seed. */
    private val app3 get() = state.loanApplications.single { it.id == 3 }

    /**
     * Only these two users can sign in here; any other username makes the !! at the login call
     * throw.
     */
    private val passwords = mapOf("divmanager" to "div123", "bm_chennai" to "bm123")

    /** Signs in; once the screen is shown, it is built afresh for the new user. */
    private fun signIn(username: String) {
        // The login runs blocking on the test thread, so the session is saved before the screen
        // reads it.
        val login = runBlocking { RetrofitClient.getApiService(session).login(LoginRequest(username, passwords[username]!!)) }
        session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
        signedIn.value = username
    }

    private fun show(username: String, target: Long? = null) {
        signIn(username)
        compose.setContent {
            key(signedIn.value) {
                LoansScreen(
                    RetrofitClient.getApiService(session), session, target, null, null,
                    onClearTarget = { cleared = true }, onNavigateToProfile = {},
                    onNavigateToApplyLoan = { m, b, c, g -> reApply = listOf(m, b, c, g) }
                )
            }
        }
        // Every test starts once the application list has loaded and shows this member.
        waitForText("Saranya Mohan")
    }

    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Like waitForText, but it evaluates the condition while holding the lock on state.
     */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); synchronized(state) { condition() } }

    /** Clicks the node, scrolled into view first where it sits in a scrolling sheet. */
    private fun click(text: String, substring: Boolean = false) {
        val node = compose.onNodeWithText(text, substring)
        // performScrollTo fails with AssertionError when the node has no scrolling parent; the
        // click then goes ahead without scrolling.
        try { node.performScrollTo() } catch (e: AssertionError) { /* not in a scrolling parent */ }
        node.performClick()
    }

    @Test
    fun recommendedByTheBranchManagerThenApprovedByTheDivisionManager() {
        show("divmanager")
        // A SUBMITTED application cannot be approved directly, so the server's refusal is shown
        // and the status stays unchanged.
        click("Approve")
        waitForText("Approve failed: Cannot approve application 3: it is SUBMITTED")
        assertEquals("SUBMITTED", app3.status)

        // The new sign-in rebuilds the screen, which reloads before the Recommend action appears.
        signIn("bm_chennai")
        waitForText("Recommend")
        click("Recommend")
        waitFor { app3.status == "RECOMMENDED" }
        // Exactly one recommendation is recorded, and it names the signed-in branch manager.
        assertEquals(listOf("bm_chennai"), state.loanRecommendations.map { it.recommendedByUsername })

        signIn("divmanager")
        waitForText("Approve")
        click("Approve")
        waitFor { app3.status == "APPROVED" }
        assertEquals(20000.0, app3.approvedAmount)
    }

    @Test
    fun undoWithinTheCountdownRestoresTheStatusAndAfterItTheApprovalStands() {
        // Setting the status to RECOMMENDED on the server lets the division manager approve
        // straight away.
        app3.status = "RECOMMENDED"
        show("divmanager")
        click("Approve")
        waitForText("UNDO (", substring = true)
        // The approval is already stored on the server while the undo countdown shows.
        waitFor { app3.status == "APPROVED" }
        click("UNDO (", substring = true)
        waitFor { app3.status == "RECOMMENDED" }
        // Waits until the undo bar has gone before approving again.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText("UNDO (", true)).fetchSemanticsNodes().isEmpty() }

        waitForText("Approve")
        click("Approve")
        waitFor { app3.status == "APPROVED" }
        // Moving the compose clock 6,000 ms forward lets the countdown run out, so no undo remains
        // and the approval stays.
        compose.mainClock.advanceTimeBy(6_000)
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText("UNDO (", true)).fetchSemanticsNodes().isEmpty() }
        assertEquals("APPROVED", app3.status)
    }

    @Test
    fun rejectedApplicationCanBeAppliedForAgain() {
        show("divmanager")
        click("Saranya Mohan")
        // Clicking the row opens that application's details.
        waitForText("Application #3")
        click("Reject")
        waitForText("Loan application rejected successfully.")
        assertEquals("REJECTED", app3.status)
        click("Re-apply")
        // Re-apply hands over member 3's ids: branch 1, centre 2, group 3.
        assertEquals(listOf(3, 1, 2, 3), reApply)
    }

    @Test
    fun disbursingWithAGiftCreatesTheLoanAndOpensItsSchedule() {
        // The application is made approved for 20,000 on the server so the branch manager can
        // disburse it at once.
        app3.status = "APPROVED"
        app3.approvedAmount = 20000.0
        show("bm_chennai")
        click("Saranya Mohan")
        click("Disburse")
        waitForText("Net Cash Handover")
        click("Collect Gift Fund")
        click("₹500")
        click("Confirm Disbursement")
        // With the gift turned on and an amount picked but no purpose chosen, confirming is
        // refused with this prompt.
        waitForText("Enter the gift amount and purpose")
        click("Festival Gift")
        // 20,000 sanctioned - 400 fee - 500 gift.
        compose.onNodeWithText("₹19,100").assertExists()
        click("Confirm Disbursement")
        waitForText("Repayment Schedule")
        // single also proves that confirming twice created only one loan.
        val loan = state.loans.single { it.applicationId == 3 }
        // The loan is booked for the full 20,000, while the fee and gift only reduce the cash
        // handed over.
        assertEquals(listOf(20000.0, "ACTIVE"), listOf(loan.disbursedAmount, loan.status))
        assertEquals(listOf("DISBURSED", 500.0, "Festival Gift"), listOf(app3.status, app3.giftAmount, app3.giftPurpose))
        // Jeevan 20K: 25 weekly dues of 800 principal + 80 service charge.
        compose.onNodeWithText("#25").assertExists()
        // Exactly 25 nodes show ₹880, one for each due.
        assertTrue(compose.onAllNodes(hasText("₹880")).fetchSemanticsNodes().size == 25)
    }

    @Test
    fun earlyClosureWithChargeAndWaiverGivesAReceiptAndASharableNoc() {
        // A 2% charge on loan 1's product; with 5 of 25 dues of 880 paid, 20 × 880 = 17,600 is
        // outstanding and 2% of that is 352.
        state.loanProducts.single { it.id == 1 }.preClosureChargePercent = 2.0
        show("bm_chennai")
        // Loan 1 is the branch manager's only active loan.
        waitForText("Active Loans (1)")
        click("Active Loans (1)")
        waitForText("Close Loan")
        click("Close Loan")
        waitForText("Early closure fee applied before tenure ends (5/25 dues paid)")
        compose.onNodeWithText("+₹352.00").assertExists()
        compose.onNodeWithText("Waiver / Rebate (₹)").performTextInput("100")
        // 17,600 outstanding + 352 charge - 100 waiver.
        waitForText("₹17852.00")
        click("Confirm Closure")
        waitForText("Settlement Amount: ₹17852.00")
        compose.onNodeWithText("Pre-closure Charge: ₹352.00").assertExists()
        compose.onNodeWithText("Waiver / Discount: -₹100.00").assertExists()
        assertEquals("CLOSED", state.loans.single { it.id == 1 }.status)
        // Compared with a 0.001 tolerance because the amount is a Double.
        assertEquals(17852.0, state.loanClosures.single().settlementAmount, 0.001)

        click("View NOC")
        waitForText("LOAN CLOSURE NOC CERTIFICATE")
        // Limited to nodes inside the dialog, since the member name and loan number also appear on
        // the screen behind it.
        compose.onNode(hasText("Meena Subramani") and hasAnyAncestor(isDialog())).assertExists()
        compose.onNode(hasText("LN-1") and hasAnyAncestor(isDialog())).assertExists()
        click("Share")
        // Robolectric records the chooser that Share starts; the shared text is in the intent
        // wrapped in its EXTRA_INTENT.
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Member Name: Meena Subramani"))
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Branch: Chennai Central"))
    }

    @Test
    fun maturedLoanTakesNoChargeAndAWaiverBeyondTheTotalIsRefused() {
        state.loanProducts.single { it.id == 1 }.preClosureChargePercent = 2.0
        // 25 × 880 = 22,000 repays the whole schedule, so the loan counts as matured and nothing
        // is outstanding. With no charge, any positive waiver exceeds the total.
        state.loans.single { it.id == 1 }.amountRepaid = 22000.0
        show("bm_chennai")
        waitForText("Active Loans (1)")
        click("Active Loans (1)")
        waitForText("Close Loan")
        click("Close Loan")
        waitForText("Pre-Closure Charge (Matured):")
        compose.onNodeWithText("Early closure fee", substring = true).assertDoesNotExist()
        compose.onNodeWithText("Waiver / Rebate (₹)").performTextInput("50")
        click("Confirm Closure")
        waitForText("The waiver cannot exceed the outstanding balance plus the charge")
        // The refused closure leaves the loan ACTIVE.
        assertEquals("ACTIVE", state.loans.single { it.id == 1 }.status)
    }

    @Test
    fun targetApplicationOpensItsDetailsAndIsCleared() {
        // Passing application 3 as the target opens its details directly, and the screen reports
        // that through onClearTarget.
        show("divmanager", target = 3L)
        waitForText("Application #3")
        waitForText("Application submitted by Field Manager. Awaiting Branch Manager recommendation.")
        assertTrue(cleared)
    }
}
