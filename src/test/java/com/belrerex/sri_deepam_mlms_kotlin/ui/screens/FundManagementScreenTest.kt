/*
 * Tests the fund management screen's balances, transfer, cash book and disbursement credit tabs
 * under Robolectric against the stub backend. open logs in through the real Retrofit client,
 * composes the screen on a tab and waits until the balances have loaded. It returns the client so
 * a test can also call the backend directly. Tests work through the screen's dialogs, then check
 * both the text shown and the movements or credits stored in the backend's state. That includes
 * checking that refused or invalid requests store nothing. Balances are checked per branch by
 * matching one merged node that holds the branch, the CASH label and the amount.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DisbursementCreditRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.CollectionRecord
import stubs.backend.Expense
import stubs.backend.FundMovement
import java.time.LocalDate

@Config(qualifiers = "w400dp-h1400dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class FundManagementScreenTest {
    /**
     * The outer rule, so the stub server outlives the compose rule's setup and teardown.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val session = SessionManager(ApplicationProvider.getApplicationContext())

    /**
     * tab defaults to balances; other tests pass "ledger" or "credit".
     */
    private fun open(username: String, password: String, tab: String = "balances"): ApiService {
        val api = RetrofitClient.getApiService(session)
        runBlocking {
            val r = api.login(LoginRequest(username, password))
            session.saveSession(r.token, r.username, r.role, r.branchId, r.staffName)
        }
        // The back callback does nothing because navigation is not under test.
        compose.setContent { FundManagementScreen(api, session, tab, onBack = {}) }
        // The lowest-balance card names its branch once the balances have loaded.
        waitForText("Madurai East")
        return api
    }

    /**
     * Substring match, so a success or refusal sentence can be found by part of it.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Exact match, unlike waitForText, so longer text that merely contains these words does not
     * keep it waiting.
     */
    private fun waitForNoText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    /** The CASH row of a branch in the balances card shows [balance]. */
    private fun cashBalance(branch: String, balance: String) =
        compose.onNode(hasText(branch) and hasText("CASH", substring = true) and hasText(balance)).assertExists()

    private fun pick(field: String, option: String) {
        // Opens the dropdown, found by its placeholder text.
        compose.onNodeWithText(field).performClick()
        // Options may arrive after the menu opens, so it waits before clicking one.
        waitForText(option)
        compose.onNodeWithText(option).performClick()
    }

    @Test
    fun allocatingToABranchRaisesItsBalance() {
        // This account can allocate from head office.
        open("superadmin", "super123")
        compose.onNodeWithText("Allocate Funds").performClick()
        pick("Select destination branch", "Madurai East")
        compose.onNodeWithText("Enter amount").performTextInput("25000")
        compose.onNodeWithText("Enter purpose").performTextInput("Working capital")
        compose.onNodeWithText("Allocate").performClick()
        waitForText("₹25,000.00 moved from Head Office to Madurai East")
        // Madurai East goes from 38,000 to 38,000 + 25,000 = 63,000.
        waitForText("₹63,000.00")
        cashBalance("Madurai East", "₹63,000.00")
        // Head office keeps 975,000 after giving 25,000.
        cashBalance("Head Office", "₹975,000.00")
        val m = backend.server.state.fundMovements.single()
        // Head office is stored as branch 0 and Madurai East as branch 2.
        assertEquals(listOf<Any>("ALLOCATION", 0L, 2L, 25000.0, "superadmin"), listOf(m.type, m.fromBranchId, m.toBranchId, m.amount, m.createdByUsername))
    }

    @Test
    fun transferMovesBothBranchBalances() {
        open("admin", "admin123")
        // An admin sees the Head Office balance but cannot allocate from it.
        compose.onNodeWithText("HEAD OFFICE BALANCE").assertExists()
        compose.onAllNodesWithText("Allocate Funds").assertCountEquals(0)
        compose.onNodeWithText("Transfer Funds").performClick()
        pick("Select source branch", "Chennai Central")
        pick("Select destination branch", "Madurai East")
        compose.onNodeWithText("Enter amount").performTextInput("5000")
        compose.onNodeWithText("Enter purpose").performTextInput("Disbursement week")
        compose.onNodeWithText("Transfer").performClick()
        waitForText("₹5,000.00 moved from Chennai Central to Madurai East")
        // Madurai East: 38,000 + 5,000 = 43,000.
        waitForText("₹43,000.00")
        cashBalance("Madurai East", "₹43,000.00")
        // Chennai Central drops by the 5,000 to 79,050.
        cashBalance("Chennai Central", "₹79,050.00")
    }

    @Test
    fun anAmountAboveTheSourceBalanceIsRefusedAndTheNextFormOpensClean() {
        open("superadmin", "super123")
        compose.onNodeWithText("Transfer Funds").performClick()
        pick("Select source branch", "Madurai East")
        pick("Select destination branch", "Chennai Central")
        // 50,000 is more than Madurai East's 38,000.
        compose.onNodeWithText("Enter amount").performTextInput("50000")
        compose.onNodeWithText("Enter purpose").performTextInput("Too much")
        compose.onNodeWithText("Transfer").performClick()
        waitForText("Insufficient funds in Madurai East: available 38000.0, requested 50000.0")
        // The form stays open after the refusal.
        compose.onNodeWithText("Transfer").assertExists()
        // Nothing is stored for the refused transfer.
        assertTrue(backend.server.state.fundMovements.isEmpty())
        // The allocate form shares the transfer's fields: it opens with no branch, amount or refusal.
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("Allocate Funds").performClick()
        waitForText("Select destination branch")
        compose.onNodeWithText("Enter amount").assertExists()
        compose.onAllNodesWithText("Insufficient funds", substring = true).assertCountEquals(0)
    }

    @Test
    fun cashBookListsTheBranchEntriesInDateOrder() {
        val s = backend.server.state
        // Date string n days before today.
        val day = { n: Long -> LocalDate.now().minusDays(n).toString() }
        // A Chennai expense 20 days ago, expected in the book.
        s.expenses += Expense(id = 4, branchId = 1, category = "STATIONERY", amount = 300.0, expenseDate = day(20), status = "APPROVED")
        // A Chennai rent 40 days ago, expected to be absent.
        s.expenses += Expense(id = 5, branchId = 1, category = "RENT", amount = 900.0, expenseDate = day(40), status = "APPROVED")
        // A Madurai expense, which Chennai's book must leave out.
        s.expenses += Expense(id = 6, branchId = 2, category = "TRAVEL", amount = 90.0, expenseDate = day(3), status = "APPROVED")
        // 1,500 moves into Chennai 5 days ago.
        s.fundMovements += FundMovement(1, "TRANSFER", 2, 1, 1500.0, "Top up", null, "admin", day(5) + "T09:00:00")
        // A collection of 880 from 10 days ago, listed as a loan repayment.
        s.collections += CollectionRecord(id = 1, memberId = 1, loanId = 1, installmentId = 1006, collectedByStaffId = 3, amount = 880.0,
            totalCollectedAmount = 880.0, collectedAt = day(10) + "T10:00:00")
        open("admin", "admin123", tab = "ledger")
        // The ledger appears only after an account is picked and Generate is pressed.
        pick("Select Target Account", "Chennai Central")
        compose.onNodeWithText("Generate").performClick()
        waitForText("Loan Repayment")
        // Vertical position of each date's row; sorted tops mean the oldest entry, from 20 days
        // ago, is highest.
        val tops = listOf(day(20), day(10), day(5)).map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)
        for (text in listOf("STATIONERY", "Fund Transfer", "₹300.00", "₹880.00", "₹1,500.00")) compose.onNodeWithText(text).assertExists()
        compose.onAllNodesWithText(day(40)).assertCountEquals(0)
        compose.onAllNodesWithText("TRAVEL").assertCountEquals(0)
    }

    @Test
    fun recordsADisbursementCreditAndFindsItBySearch() {
        val api = open("admin", "admin123", tab = "credit")
        // A credit for member 4 on loan 2 is recorded directly, so the list holds another member
        // for the search to filter out.
        runBlocking { api.recordDisbursementCredit(DisbursementCreditRequest(4, 250.0, "Festival gift", loanId = 2)) }
        compose.onNodeWithText("Record Credit").performClick()
        // The option pairs the member with the loan number; the stored credit below shows this is
        // member 1, loan 1.
        pick("Select disbursed member", "Meena Subramani · Loan #1")
        compose.onNodeWithText("Enter amount").performTextInput("500")
        compose.onNodeWithText("Enter purpose").performTextInput("Wedding gift")
        compose.onNodeWithText("Save Credit").performClick()
        waitForText("Disbursement credit recorded successfully!")
        waitForText("Wedding gift")
        compose.onNodeWithText("+ ₹500.00").assertExists()
        val credit = backend.server.state.disbursementCredits.last()
        // Member 1, loan 1, 500, recorded by the logged-in admin.
        assertEquals(listOf<Any?>(1L, 1L, 500.0, "admin"), listOf(credit.memberId, credit.loanId, credit.amount, credit.recordedByUsername))

        // The credit recorded directly appears before any search.
        waitForText("Jayanthi Pandian")
        // A lower-case query still finds the member.
        compose.onNodeWithText("Search member, code or purpose").performTextInput("meena")
        compose.onNodeWithText("Search").performClick()
        // The search shows a spinner until its results arrive.
        waitForText("Meena Subramani")
        compose.onAllNodesWithText("Jayanthi Pandian").assertCountEquals(0)
        // Typing more onto the current query leaves it matching no entry, so the empty message
        // shows.
        compose.onNodeWithText("meena").performTextInput("zzz")
        compose.onNodeWithText("Search").performClick()
        waitForText("No disbursement credit entries recorded yet.")
    }

    @Test
    fun recordCreditNeedsAMemberAnAmountAndAPurpose() {
        open("admin", "admin123", tab = "credit")
        compose.onNodeWithText("Record Credit").performClick()
        // The checks are met one at a time here: a member, then an amount above 0, then a purpose.
        compose.onNodeWithText("Save Credit").performClick()
        waitForText("Please select a disbursed member")
        pick("Select disbursed member", "Meena Subramani · Loan #1")
        compose.onNodeWithText("Enter amount").performTextInput("0")
        compose.onNodeWithText("Save Credit").performClick()
        waitForText("Please enter a valid amount greater than 0")
        // Finds the amount field by its current "0" and types 75 into it.
        compose.onNode(hasSetTextAction() and hasText("0")).performTextInput("75")
        compose.onNodeWithText("Save Credit").performClick()
        waitForText("Please enter purpose")
        // None of the failed saves stored a credit.
        assertTrue(backend.server.state.disbursementCredits.isEmpty())
    }

    @Test
    fun infoAndExportDialogsOpenAndClose() {
        open("superadmin", "super123")
        // The info icon beside the total balance heading.
        compose.onNodeWithContentDescription("About TOTAL BALANCE").performClick()
        compose.onNodeWithText("Total balance represents the available funds in the system.").assertExists()
        compose.onNodeWithText("OK").performClick()
        // Waits until no node reads exactly "Total Balance", so the info dialog has closed.
        waitForNoText("Total Balance")
        compose.onNodeWithText("Export").performClick()
        // Substring match, since the summary sentence holds more text than this.
        compose.onNodeWithText("4 fund accounts, total balance ₹1,372,050.00", substring = true).assertExists()
        compose.onNodeWithText("OK").performClick()
        waitForNoText("Export Fund Balances")
    }
}
