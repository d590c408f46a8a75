/*
 * Exercises the collection screen for a field manager and a branch manager against the server that
 * BackendRule starts, seeding and reading that server's shared state directly. plan adds three
 * loans whose third weekly instalment falls due today, submitted plants collections that are
 * already waiting for verification, and open signs in and composes the screen at a chosen section.
 * Tests act through the UI, then wait either for on-screen text or for the server state to change,
 * reading that state under its lock. Dialog and popup matchers keep a confirmation button or
 * dropdown option apart from the same text on the screen behind it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.CashHandover
import stubs.backend.CollectionRecord
import stubs.backend.Denomination
import stubs.backend.Loan
import stubs.backend.LoanProduct
import stubs.backend.Member
import stubs.backend.now
import java.time.LocalDate

// A tall screen, so the lazy lists compose every centre, member and handover card the tests read.
@Config(qualifiers = "w400dp-h1600dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class CollectScreenTest {
    /**
     * As the outer rule, the server is up before content is set and outlives it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    /**
     * A getter, so each use reads the current server's state; its lists are shared with the server
     * thread.
     */
    private val state get() = backend.server.state

    /**
     * Three 10-week loans of ₹10,000 (₹1,000 a week plus ₹100 savings) whose third instalment falls
     * due today: Kala (Anna Nagar group 1, loan 12), Revathi (Anna Nagar group 2, loan 11) and
     * Saranya (Tambaram, loan 13), all of field manager Priya Selvam (staff 3).
     */
    @Before
    fun plan() {
        // ₹10,000 over 10 instalments gives ₹1,000 a week.
        state.loanProducts.add(LoanProduct(id = 9, name = "Plain 10K", amount = 10000.0, installmentCount = 10))
        // The new member sits in centre 1, group 1, beside the existing member 2 of group 2.
        state.members.add(Member(id = 60, name = "Kala Devi", memberCode = "CHN-M0060", branchId = 1, centreId = 1, groupId = 1))
        // Each pair is loan id to member id; disbursed three weeks ago with ₹2,000 repaid, every
        // loan has two instalments paid and the third due.
        listOf(11 to 2, 12 to 60, 13 to 3).forEach { (id, member) ->
            state.loans.add(Loan(id = id, memberId = member, loanProductId = 9, disbursedAmount = 10000.0,
                disbursedAt = LocalDate.now().minusWeeks(3).toString(), amountRepaid = 2000.0))
        }
    }

    private fun open(username: String, password: String, section: String = "centres") {
        // Clearing first drops any login left by an earlier open in the same test.
        session.clearSession()
        val api = RetrofitClient.getApiService(session)
        val login = runBlocking { api.login(LoginRequest(username, password)) }
        session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
        // section picks the starting tab; these tests pass centres, verify or handover.
        compose.setContent { CollectScreen(api, session, section) }
    }

    /** Today's instalment of [loan], collected by Priya and waiting for the branch manager. */
    private fun submitted(id: Int, loan: Int, member: Int, vararg notes: Denomination) = state.collections.add(
        CollectionRecord(id = id, memberId = member, loanId = loan, installmentId = loan * 1000 + 3, installmentNumber = 3,
            collectedByStaffId = 3, amount = 1000.0, savingsDepositAmount = 100.0, totalCollectedAmount = 1100.0,
            collectedAt = now(), breakdown = notes.toList())
    )

    /**
     * Uses substring matching, unlike the exact hasText of the other helpers, so part of a longer
     * message is enough.
     */
    private fun has(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * sendApplyNotifications applies snapshot writes made outside composition, so the next check
     * sees the recomposed tree.
     */
    private fun waitForText(text: String) = compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); has(text) }
    /** Waits for the stand-in's state; reads it under the lock its server thread takes. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); synchronized(state) { condition() } }
    /**
     * Restricting the match to nodes inside a dialog separates the dialog's button from a button
     * with the same text on the screen behind it.
     */
    private fun inDialog(text: String, substring: Boolean = false) = compose.onNode(hasText(text, substring) and hasAnyAncestor(isDialog()))
    /**
     * Editable fields are indexed in tree order, so an index depends on which fields the current
     * screen or sheet shows.
     */
    private fun field(i: Int) = compose.onAllNodes(hasSetTextAction())[i]
    /**
     * Replacement overwrites the field rather than appending to its current text.
     */
    private fun SemanticsNodeInteraction.typed(text: String) = apply { performScrollTo(); performTextReplacement(text) }
    private fun pick(field: String, option: String) {
        // The dropdown is found by the label it currently shows, so after a pick the same field
        // must be addressed by its new label.
        compose.onNodeWithText(field).performScrollTo().performClick()
        // Only the option inside the popup is clicked, not the field whose text may equal it.
        compose.onNode(hasText(option) and hasAnyAncestor(isPopup())).performClick()
    }

    @Test
    fun fieldManagerSeesThePlanAndRecordsOneMemberAndACentreBatch() {
        open("fm_chennai", "fm123")
        waitForText("Open Anna Nagar")
        compose.onNodeWithText("Open Tambaram").assertExists()
        // Three instalments of ₹1,000 and ₹100 savings are due; nothing is collected yet.
        compose.onNodeWithText("₹3,300").assertExists()
        // Nothing has been submitted yet, so the collected figure starts at zero.
        compose.onNodeWithText("₹0").assertExists()

        compose.onNodeWithText("Open Tambaram").performClick()
        waitForText("Saranya Mohan")
        compose.onNodeWithText("Submit").performClick()
        // The first Submit opens a confirmation; this clicks the dialog's own button.
        inDialog("Submit").performClick()
        // Instalment ids follow loan × 1000 + number, so 13003 is the third instalment of loan 13;
        // ₹1,100 is the ₹1,000 instalment plus ₹100 savings.
        waitFor { state.collections.any { it.installmentId == 13003 && it.status == "SUBMITTED" && it.totalCollectedAmount == 1100.0 } }
        waitForText("Submitted collection for Saranya Mohan (₹1,100) to BM!")

        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Open Anna Nagar").performScrollTo().performClick()
        compose.onNodeWithText("Submit All").performClick()
        // Anna Nagar holds loans 11 and 12: two members at ₹1,100 each.
        compose.onNodeWithText("2 of 2 members · ₹2,200", substring = true).assertExists()
        // Four notes on the first denomination row give the ₹2,000 that is asserted below under
        // label 500.
        field(1).typed("4")
        compose.onNodeWithText("Add Denomination").performScrollTo().performClick()
        // One note on the added row, ₹200, brings the count to the ₹2,200 due, so the batch is
        // accepted.
        field(2).typed("1")
        compose.onNodeWithText("Confirm & Submit").performClick()
        // One collection from the Tambaram submit plus two from the batch.
        waitFor { state.collections.size == 3 }
        val batch = state.collections.filter { it.installmentId in setOf(11003, 12003) }
        assertEquals(listOf("SUBMITTED", "SUBMITTED"), batch.map { it.status })
        // Flattened over both records, the breakdown holds the two counted rows in the order they
        // were entered.
        assertEquals(listOf("500" to 2000.0, "200" to 200.0), batch.flatMap { it.breakdown }.map { it.denominationLabel to it.amount })

        compose.onNodeWithContentDescription("Back").performClick()
        // Once all three are submitted, ₹3,300 is expected twice: as the due total and as the
        // collected total.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodesWithText("₹3,300").fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun branchManagerVerifiesOneCollectionAndTheRestOfTheCentreInBulk() {
        // Loan 11 of member 2, counted as two ₹500 notes plus ₹100 in coins, which makes up the
        // ₹1,100.
        submitted(1, 11, 2, Denomination("500", 2, 1000.0), Denomination("Coins", 100, 100.0))
        // Loan 12 of member 60, with no breakdown.
        submitted(2, 12, 60)
        open("bm_chennai", "bm123", "verify")
        waitForText("Open Anna Nagar")
        compose.onNodeWithText("Open Anna Nagar").performClick()
        waitForText("Revathi Arumugam")
        // The tab comes first, then Kala's row (group 1), then Revathi's.
        compose.onAllNodesWithText("Verify")[2].performClick()
        // The dialog shows the breakdown of the chosen collection.
        inDialog("Coins").assertExists()
        inDialog("I have received and physically verified", true).performScrollTo().performClick()
        inDialog("Verify & Mark PAID").performClick()
        // collections[0] is the loan 11 record, planted first.
        waitFor { state.collections[0].status == "VERIFIED" }
        // Verifying marks the instalment paid: ₹2,000 + ₹1,000 = ₹3,000 repaid.
        assertEquals(3000.0, state.loans.first { it.id == 11 }.amountRepaid, 0.0)
        // The ₹100 savings deposit lands in member 2's savings balance.
        assertEquals(100.0, state.savings.first { it.memberId == 2 }.currentBalance!!, 0.0)

        waitForText("Marked Revathi Arumugam as PAID")
        // The reload leaves only Kala's submitted collection to verify.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodesWithText("Revathi Arumugam").fetchSemanticsNodes().isEmpty() }
        // Verify All acts on what remains in the centre, which is the one collection of loan 12.
        compose.onNodeWithText("Verify All").performClick()
        inDialog("I confirm that I have physically counted", true).performScrollTo().performClick()
        inDialog("Verify All").performClick()
        waitFor { state.collections[1].status == "VERIFIED" }
        // One member at ₹1,100.
        waitForText("Successfully verified 1 members in Anna Nagar as PAID (₹1,100)!")
    }

    @Test
    fun filtersNarrowByCentreGroupStatusAndViewAndReset() {
        // A Tambaram submission gives the status filter something to match later.
        submitted(1, 13, 3)
        open("bm_chennai", "bm123")
        waitForText("Open Anna Nagar")
        compose.onNodeWithText("Filters").performClick()
        pick("All centres", "Anna Nagar")
        pick("All groups", "Group 2")
        compose.onNodeWithText("Member-wise").performScrollTo().performClick()
        compose.onNodeWithText("Apply").performScrollTo().performClick()
        // Group 2 of Anna Nagar holds only loan 11, so there is one member row.
        waitForText("MEMBERS (1)")
        compose.onNodeWithText("Revathi Arumugam").assertExists()
        compose.onAllNodesWithText("Kala Devi").assertCountEquals(0)

        compose.onNodeWithText("Filters").performClick()
        compose.onNodeWithText("Reset").performScrollTo().performClick()
        // Reset clears the centre, group and view, which brings both centres back.
        waitForText("Open Tambaram")
        compose.onNodeWithText("Open Anna Nagar").assertExists()

        compose.onNodeWithText("Filters").performClick()
        // Only Tambaram has a SUBMITTED collection.
        pick("All statuses", "SUBMITTED")
        compose.onNodeWithText("Apply").performScrollTo().performClick()
        compose.onNodeWithText("Open Tambaram").assertExists()
        compose.onAllNodesWithText("Open Anna Nagar").assertCountEquals(0)
    }

    @Test
    fun aFailedGroupReloadDropsThePreviousCentresGroupsAndSaysWhy() {
        open("bm_chennai", "bm123")
        waitForText("Open Anna Nagar")
        compose.onNodeWithText("Filters").performClick()
        pick("All centres", "Anna Nagar")
        // With the token gone, the next request fails, and the screen shows the server's message.
        session.clearSession()
        // The filter's field comes before the centre card of the same name.
        compose.onAllNodesWithText("Anna Nagar")[0].performClick()
        // Choosing all centres reloads the group list, and that request fails.
        compose.onNode(hasText("All centres") and hasAnyAncestor(isPopup())).performClick()
        waitForText("Missing bearer token")
        compose.onNodeWithText("All groups").performScrollTo().performClick()
        compose.onNode(hasText("All groups") and hasAnyAncestor(isPopup())).assertExists()
        // The failed load leaves no Group entries from Anna Nagar behind.
        compose.onAllNodes(hasText("Group ", substring = true) and hasAnyAncestor(isPopup())).assertCountEquals(0)
    }

    @Test
    fun statusFilterValuesPaidVerifiedAndAll() {
        // ₹3,000 repaid covers the third instalment of loan 13, so Tambaram counts as paid.
        state.loans.first { it.id == 13 }.amountRepaid = 3000.0
        open("fm_chennai", "fm123")
        waitForText("Open Tambaram")
        // The COLLECTED card narrows the plan to PAID; its chip resets to all statuses.
        compose.onNodeWithText("COLLECTED").performClick()
        compose.onAllNodesWithText("Open Anna Nagar").assertCountEquals(0)
        compose.onNodeWithText("Status: PAID ✕").performClick()
        compose.onNodeWithText("Open Anna Nagar").assertExists()
        // "Verified" also keeps the paid ones, and toggles back to all.
        compose.onNodeWithText("Verified").performClick()
        compose.onAllNodesWithText("Open Anna Nagar").assertCountEquals(0)
        compose.onNodeWithText("Open Tambaram").assertExists()
        compose.onNodeWithText("Verified").performClick()
        compose.onNodeWithText("Open Anna Nagar").assertExists()
    }

    @Test
    fun centreBatchTakesOnlyPendingTargetsAndItsCashCountMustMatch() {
        // Loan 11 is already submitted.
        submitted(1, 11, 2)
        open("fm_chennai", "fm123")
        waitForText("Open Anna Nagar")
        compose.onNodeWithText("Open Anna Nagar").performClick()
        compose.onNodeWithText("Submit All").performClick()
        // Revathi's instalment is already submitted: only Kala's is offered.
        compose.onNodeWithText("1 of 1 members · ₹1,100", substring = true).assertExists()
        compose.onNodeWithText("Kala Devi").assertExists()
        compose.onAllNodesWithText("Revathi Arumugam").assertCountEquals(0)

        // One ₹500 note against ₹1,100 due cannot match, so nothing is sent.
        field(1).typed("1")
        compose.onNodeWithText("Confirm & Submit").performClick()
        waitForText("does not match the amount")
        // Only the planted collection is still there.
        assertEquals(1, state.collections.size)

        compose.onNodeWithText("Add Denomination").performScrollTo().performClick()
        // Three notes on the added ₹200 row give 500 + 600 = ₹1,100.
        field(2).typed("3")
        compose.onNodeWithText("Confirm & Submit").performClick()
        waitFor { state.collections.size == 2 }
        // The new record is the third instalment of loan 12.
        assertEquals(12003, state.collections[1].installmentId)
    }

    @Test
    fun fieldManagerHandsOverCashCountedInNotesAndCoins() {
        // Two submissions of ₹1,100 make ₹2,200 expected.
        submitted(1, 11, 2)
        submitted(2, 12, 60)
        open("fm_chennai", "fm123", "handover")
        waitForText("₹2200")
        // A total of 0 can't be sent.
        compose.onNodeWithText("Submit Handover").assertIsNotEnabled()
        // Four notes on the first row, ₹500, give ₹2,000.
        field(0).typed("4")
        compose.onNodeWithText("Add Denomination").performClick()
        // The added row is switched from ₹200 to Coins.
        pick("₹200", "Coins")
        field(1).typed("200")
        field(2).typed("Evening cash")
        // 2,000 + 200, shown as the running total.
        compose.onNodeWithText("2200.00").assertExists()
        compose.onNodeWithText("Submit Handover").performScrollTo().performClick()
        waitFor { state.cashHandovers.size == 1 }
        val h = state.cashHandovers[0]
        // The counted and expected amounts agree at ₹2,200, and the handover waits as PENDING.
        assertEquals(listOf("PENDING", "2200.0", "2200.0", "Evening cash"), listOf(h.status, "${h.amount}", "${h.expectedAmount}", h.remarks))
        // Handover breakdown labels keep the ₹ sign, unlike the collection breakdown labels in the
        // first test.
        assertEquals(listOf("₹500" to 2000.0, "₹Coins" to 200.0), h.breakdown.map { it.denominationLabel to it.amount })
        // The first handover gets id 1.
        waitForText("Handover #HO-1")
    }

    @Test
    fun handoverExpectsAllOfTodaysCashWhileACentreIsFiltered() {
        submitted(1, 11, 2)
        submitted(2, 12, 60)
        open("fm_chennai", "fm123")
        waitForText("Open Tambaram")
        // Collected at Tambaram after the first load: only the reload below can bring it in.
        synchronized(state) { submitted(3, 13, 3) }
        compose.onNodeWithText("Filters").performClick()
        pick("All centres", "Anna Nagar")
        compose.onNodeWithText("Apply").performScrollTo().performClick()
        // Opens the handover tab while the centre filter is still applied.
        compose.onNodeWithText("Cash Handover").performClick()
        // Tambaram's ₹1,100 counts too: the handover is of all the cash collected today.
        waitForText("₹3300")
    }

    @Test
    fun branchManagerApprovesOneHandoverAndRejectsAnother() {
        // HO-1: ₹1,100 at 10:00 today.
        state.cashHandovers.add(CashHandover(id = 1, staffId = 3, staffName = "Priya Selvam", branchId = 1, amount = 1100.0, submittedAt = "${LocalDate.now()}T10:00:00"))
        // HO-2: ₹2,200 at 11:00, with a breakdown of four ₹500 notes and one ₹200 note.
        state.cashHandovers.add(CashHandover(id = 2, staffId = 3, staffName = "Priya Selvam", branchId = 1, amount = 2200.0, submittedAt = "${LocalDate.now()}T11:00:00",
            breakdown = listOf(Denomination("₹500", 4, 2000.0), Denomination("₹200", 1, 200.0))))
        open("bm_chennai", "bm123", "handover")
        waitForText("Handover #HO-2")
        compose.onNodeWithText("Handover #HO-2").performClick()
        waitForText("Cash Handover Breakdown")
        // Newest first: HO-2 is approved, then HO-1 rejected.
        compose.onAllNodesWithText("Approve")[0].performClick()
        // cashHandovers[1] is the record with id 2.
        waitFor { state.cashHandovers[1].status == "VERIFIED" }
        waitForText("Handover #HO-2 approved.")
        // Waiting until HO-2 leaves the list makes HO-1's button the only Reject left.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodesWithText("Handover #HO-2").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Reject").performClick()
        waitFor { state.cashHandovers[0].status == "REJECTED" }
    }
}
