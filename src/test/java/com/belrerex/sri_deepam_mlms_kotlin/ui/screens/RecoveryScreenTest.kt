/*
 * Tests the recovery screen's tabs and the follow-up logging screen against a backend stub, using
 * Compose UI tests under Robolectric. A @Before step cuts the seeded loans down to one partly
 * repaid loan, so every tab works on a known pair of overdue installments. Each test signs in as
 * admin and shows a screen. It then drives the screen's validation messages in turn and checks
 * both the visible cards and what the stub stored. Date pickers are handled through Robolectric's
 * ShadowDialog, and callbacks from the screen are captured in plain lists and counters.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.FollowUp
import stubs.backend.PenaltyRule

// Tall enough that the lazy lists show every card.
@Config(qualifiers = "w400dp-h1400dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class RecoveryScreenTest {
    /**
     * Order 0 makes the backend the outer rule, so it is running before the compose rule and stays
     * up until after it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    /**
     * Collects each record the recovery screen hands to its follow-up callback, in call order.
     */
    private val followUpFor = mutableListOf<OverdueRecordResponse>()
    /**
     * A getter, not a stored value, so each read goes through the current backend's state.
     */
    private val state get() = backend.server.state

    /**
     * One overdue loan: Meena's loan 1 (880 a week) disbursed 15 days ago with 300 repaid, so
     * installment 1 (due 8 days ago) owes 580 and installment 2 (due yesterday) 880.
     */
    @Before
    fun oneOverdueLoan() {
        // Only loan 1 stays, so every overdue figure below comes from that loan alone.
        state.loans.removeIf { it.id != 1 }
        state.loans[0].disbursedAt = LocalDate.now().minusDays(15).toString()
        state.loans[0].amountRepaid = 300.0
    }

    /**
     * Clearing first means the login request goes out without a leftover token; the new token is
     * saved before the screen starts loading.
     */
    private fun signIn(): ApiService {
        session.clearSession()
        val api = RetrofitClient.getApiService(session)
        runBlocking {
            val r = api.login(LoginRequest("admin", "admin123"))
            session.saveSession(r.token, r.username, r.role, r.branchId, r.staffName)
        }
        return api
    }

    private fun showRecovery(tab: String) {
        val api = signIn()
        // The trailing lambda is the screen's follow-up callback; it only records the record it
        // receives.
        compose.setContent { RecoveryScreen(api, session, tab) { followUpFor += it } }
    }

    /**
     * Loads resume on OkHttp's thread and write the screen's state from there; the check sends the
     * pending state changes on, so the next frame shows them.
     */
    private fun waitFor(condition: () -> Boolean) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); Snapshot.sendApplyNotifications(); condition() }

    /**
     * Matches on substrings, so a summary line can be found by part of its text.
     */
    private fun waitForText(text: String) = waitFor { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * Needs both an editable node and a label match, so the text goes into the field and not into
     * a label or card that shows the same words.
     */
    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label, substring = true)).performTextInput(text)

    @Test
    fun overdueInstallmentsShowWithTheirAmountsAndOpenTheFollowUp() {
        showRecovery("overdue_portfolio")
        // Two installments of 880 make 1,760; less the 300 repaid, that leaves 1,460, which is 580
        // + 880.
        waitForText("2 overdue installments · ₹1,460.00")
        // There is one card per overdue installment, so the same member appears twice.
        compose.onAllNodesWithText("Meena Subramani · CHN-M0001").assertCountEquals(2)
        compose.onNodeWithText("₹580.00 overdue · 8 days").assertExists()
        compose.onNodeWithText("₹880.00 overdue · 1 days").assertExists()
        compose.onAllNodesWithText("Log Follow-up")[0].performClick()
        // The first card's button passes installment 1001 with 580 owed, which is the older,
        // part-paid installment.
        assertEquals(listOf(1001 to 580.0), followUpFor.map { it.installmentId to it.overdueAmount })
    }

    @Test
    fun followUpIsResolvedWithRemarksAndTheFilterShowsIt() {
        state.followUps.add(FollowUp(id = 1, memberId = 1, memberCode = "CHN-M0001", memberName = "Meena Subramani", remarks = "Called, will pay"))
        showRecovery("follow_ups")
        waitForText("Called, will pay")
        click("Resolve")
        waitForText("Original Notes: Called, will pay")
        click("Mark Resolved")
        // Pressing before typing shows that blank resolution remarks are rejected by the form.
        waitForText("Resolution remarks are required")
        type("Resolution Remarks", "Paid in full")
        click("Mark Resolved")
        // The reloaded card's badge joins the filter's "Resolved".
        waitFor { compose.onAllNodesWithText("Resolved").fetchSemanticsNodes().size == 2 }
        assertEquals("RESOLVED", state.followUps[0].status)
        // The stored remarks are replaced by the resolution text, so the original note no longer
        // appears there.
        assertEquals("Paid in full", state.followUps[0].remarks)
        click("Pending")
        // The only follow-up is now resolved, so the Pending filter leaves the list empty.
        waitForText("No follow-ups found.")
        click("Resolved")
        waitForText("Paid in full")
    }

    @Test
    fun penaltyRuleIsCreatedForAProductAndRulesFilterByStatus() {
        // This rule is inactive; it is used to check that the status filter hides it.
        state.penaltyRules.add(PenaltyRule(id = 1, loanProductId = 2, loanProductName = "Udaan 40K", name = "Old rule", active = false))
        showRecovery("penalty_rules")
        waitForText("Old rule")
        click("New Rule")
        click("Create Rule")
        waitForText("Please select a loan product.")
        click("Select loan product *")
        click("Jeevan 20K")
        type("Rule name", "Late fee")
        click("Percentage")
        type("Value", "150")
        click("Create Rule")
        // A percentage of 150 is refused, and the message shows the value as a double.
        waitForText("Invalid value for a PERCENTAGE rule: 150.0")
        click("Flat amount")
        // The same value of 150 goes through once the type is flat.
        click("Create Rule")
        waitForText("₹150.00 flat · Grace 0 days")
        assertEquals(listOf(1 to "Jeevan 20K"), state.penaltyRules.filter { it.active }.map { it.loanProductId to it.loanProductName })
        compose.onAllNodesWithText("Active")[0].performClick() // the filter, above the card's badge
        compose.onAllNodesWithText("Old rule").assertCountEquals(0)
        click("Inactive")
        // The Inactive filter hides the new active rule and shows only the old one.
        compose.onAllNodesWithText("Late fee").assertCountEquals(0)
        compose.onNodeWithText("Old rule").assertExists()
    }

    @Test
    fun penaltyChargeIsAppliedToTheOldestOverdueInstallment() {
        showRecovery("penalty_charges")
        waitForText("No penalty charges recorded.")
        click("Apply Penalty")
        click("Record Penalty")
        waitForText("Please select an overdue account.")
        click("Select overdue account")
        click("(₹1460)")
        click("Record Penalty")
        waitForText("Please enter a valid penalty amount.")
        compose.onNode(hasSetTextAction()).performTextInput("100")
        click("Record Penalty")
        waitForText("Late Payment Fee · ₹100.00")
        val charge = state.penaltyCharges.single()
        // The penalty goes to installment 1001, number 1, which is the older of the two due
        // installments, and it starts uncollected.
        assertEquals(listOf(1001, 1, 100.0, false), listOf(charge.installmentId, charge.installmentNumber, charge.amount, charge.collectedFlag))
    }

    @Test
    fun failedLoadShowsTheServersMessage() {
        session.clearSession()
        // The session has been cleared, so the request goes out with no token, and the screen
        // shows the server's error text.
        compose.setContent { RecoveryScreen(RetrofitClient.getApiService(session), session, "overdue_portfolio") {} }
        waitForText("Missing bearer token")
    }

    // --- LogFollowUpScreen ---

    private var saved = 0

    private fun showLogFollowUp(record: OverdueRecordResponse?) {
        val api = signIn()
        compose.setContent { LogFollowUpScreen(api, session, record, onBack = {}, onSave = { saved++ }) }
    }

    /**
     * The button is found by its text label; the picker's month is zero-based, hence monthValue -
     * 1.
     */
    private fun pickPromiseDate(date: LocalDate) {
        click("📅")
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun followUpOnThePickedRecordIsStoredAndSaved() {
        // Fetches the same overdue list that the screen would show and hands its first record in
        // directly.
        val record = runBlocking { signIn().getOverdues() }.first()
        showLogFollowUp(record)
        // A record passed in fills in the member without any load, so this check needs no wait.
        compose.onNodeWithText("Meena Subramani · CHN-M0001").assertExists()
        type("Phone Call Made", "Promised on visit")
        val promise = LocalDate.now().plusDays(3)
        pickPromiseDate(promise)
        click("Save Follow-up")
        waitFor { saved == 1 }
        val f = state.followUps.single()
        // The promise date is stored as ISO text, and a new follow-up starts as PENDING.
        assertEquals(listOf(1, "Promised on visit", promise.toString(), "PENDING"), listOf(f.memberId, f.remarks, f.promiseToPayDate, f.status))
    }

    @Test
    fun followUpWithoutRecordChecksMemberRemarksAndDateInTurn() {
        showLogFollowUp(null)
        waitForText("Select overdue loan")
        click("Save Follow-up")
        waitForText("Please select a member.")
        click("Select overdue loan")
        click("(₹1460)")
        click("Save Follow-up")
        waitForText("Please enter remarks or action taken.")
        type("Phone Call Made", "Visited")
        click("Save Follow-up")
        waitForText("Please select a promise date.")
        // Each failed check above stopped the save, so nothing has been stored yet.
        assertEquals(0, state.followUps.size)
        // Today is accepted as a promise date.
        pickPromiseDate(LocalDate.now())
        click("Save Follow-up")
        waitFor { saved == 1 }
        assertEquals(1, state.followUps.single().memberId)
    }
}
