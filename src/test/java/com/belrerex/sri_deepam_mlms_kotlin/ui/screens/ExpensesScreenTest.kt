/*
 * Exercises the expenses screen against the in-process backend for three roles. A field manager
 * records expenses and attaches a bill, an admin filters the full list, and a branch manager
 * approves and rejects. Each test signs in through the API client, composes the screen with that
 * session, and seeds or edits the backend's expense list directly. It then checks both the UI and
 * the stored rows. One test replaces Coil's image loader to observe the receipt being fetched from
 * the server.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import coil.Coil
import coil.EventListener
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Expense
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

// A tall window, so the whole list is composed at once (a wider one kept the AlertDialogs from
// ever settling under Robolectric).
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner::class)
class ExpensesScreenTest {
    /**
     * The backend rule runs first, so the server is running before the activity and the screen
     * start.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()

    private val state get() = backend.server.state
    /**
     * Counts onBack calls for the last test.
     */
    private var backClicks = 0

    private fun open(username: String, password: String) {
        val session = SessionManager(compose.activity)
        // Starts from an empty session, then stores this login's token, role and branch.
        session.clearSession()
        val api = RetrofitClient.getApiService(session)
        val login = runBlocking { api.login(LoginRequest(username, password)) }
        session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
        // The trailing lambda is onBack.
        compose.setContent { ExpensesScreen(api, session) { backClicks++ } }
        // Waiting for the total header lets the first list load answer before the test acts.
        waitForText("TOTAL RECORDED")
    }

    /**
     * Before each check it runs main-looper posts, which carry the network answers, and flushes
     * snapshot changes.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Exact matches in the merged tree; zero is a valid result here, where a single-node lookup
     * would fail.
     */
    private fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    /** Clicks a dropdown trigger, then the option in the menu it opened. */
    private fun pick(trigger: String, option: String) {
        // The filter panel comes before the list, whose badges may repeat a trigger's text.
        compose.onAllNodes(hasText(trigger)).onFirst().performClick()
        // Only the option inside the opened menu's popup is clicked, because list rows or the
        // trigger may show the same text.
        compose.onNode(hasText(option) and hasAnyAncestor(isPopup())).performClick()
    }

    /**
     * New rows go straight into the backend's list and are seen by the screen on its next load.
     * They all share one date and the same entering user.
     */
    private fun addExpense(id: Long, branchId: Long, category: String, amount: Double, status: String = "PENDING") =
        state.expenses.add(Expense(id, branchId, null, category, amount, "Expense $id", null, "2025-03-10", "fm_chennai", status))

    private fun record(category: String, amount: String, description: String) {
        // The button's text is not merged into it.
        compose.onNodeWithText("Record Expense", useUnmergedTree = true).performClick()
        // The category dropdown reads Select category until one is chosen.
        pick("Select category", category)
        compose.onNodeWithText("Amount (₹)").performTextInput(amount)
        compose.onNodeWithText("Description").performTextInput(description)
    }

    /**
     * Every text containing the rupee sign, sorted, so the comparison ignores list order.
     */
    private fun shownAmounts() = compose.onAllNodes(hasText("₹", substring = true)).fetchSemanticsNodes()
        .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }.sorted()

    /** The list shows exactly the amounts of these expenses, and TOTAL RECORDED counts them. */
    private fun assertListed(expected: List<Expense>) {
        val amounts = expected.map { rupees(it.amount) }.sorted()
        // A timeout is swallowed, so the assertEquals below reports the amounts actually shown.
        runCatching { compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shownAmounts() == amounts } }
        assertEquals(amounts, shownAmounts())
        compose.onNodeWithText("${expected.size}").assertExists()
    }

    @Test
    fun fieldManagerRecordsTwoExpensesOneWithABillAndOpensItsReceipt() {
        val loaded = CopyOnWriteArrayList<String>()
        // Replaces the app-wide Coil loader with one that records each successfully loaded
        // request, so the test can tell when the receipt image has arrived.
        Coil.setImageLoader(ImageLoader.Builder(compose.activity).eventListener(object : EventListener {
            override fun onSuccess(request: ImageRequest, result: SuccessResult) { loaded.add(request.data.toString()) }
        }).build())
        // A 12 x 8 PNG built with ImageIO; its bytes are later compared with what the server
        // stored.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val billFile = File(compose.activity.cacheDir, "bill.png").apply { writeBytes(png) }
        open("fm_chennai", "fm123")

        record("Travel", "450", "Auto fare to Tambaram")
        compose.onNodeWithText("Attach Bill").performClick()
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(billFile)))
        waitForText("Bill attached")
        compose.onNodeWithText("Save Expense").performClick()
        waitForText("Expense recorded")
        record("Stationery", "80", "Receipt books")
        compose.onNodeWithText("Save Expense").performClick()
        waitForText("Receipt books")

        // The two newest rows are the ones just recorded, in the order they were saved.
        val (travel, books) = state.expenses.takeLast(2)
        // Branch 1 comes from the field manager's login, and the category is expected to be stored
        // upper-cased.
        assertEquals(listOf(1L, "TRAVEL", 450.0, "PENDING", "fm_chennai"),
            listOf(travel.branchId, travel.category, travel.amount, travel.status, travel.enteredByUsername))
        // The second expense had no bill, so its billUrl stays null.
        assertEquals(listOf("STATIONERY", 80.0, null), listOf(books.category, books.amount, books.billUrl))
        // The uploaded bill must be stored byte for byte under its billUrl.
        assertArrayEquals(png, state.files[travel.billUrl]!!.bytes)
        compose.onNodeWithText("Auto fare to Tambaram").assertExists()
        // A field manager records but does not verify.
        assertEquals(0, count("Approve") + count("Reject"))

        compose.onNodeWithText("View Receipt").performClick()
        val url = "http://127.0.0.1:${System.getProperty("mlms.server.port")}${travel.billUrl}"
        // Passes once Coil has loaded the bill from its full server URL.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle(); url in loaded }
        compose.onNodeWithContentDescription("Expense bill").assertExists()
    }

    @Test
    fun filtersByCategoryStatusAndMinimumAmountThenClearsAll() {
        // Expense 10 is on branch 2 and pending at ₹900; expense 11 is on branch 1 and rejected at
        // ₹60.
        addExpense(10, 2, "TRAVEL", 900.0)
        addExpense(11, 1, "TRAVEL", 60.0, "REJECTED")
        open("admin", "admin123")
        // The admin sees every branch, so the whole list is expected.
        assertListed(state.expenses)

        compose.onNodeWithText("Filters").performClick()
        pick("All Categories", "Travel")
        compose.onNodeWithText("Apply Filters").performClick()
        // The button's count is the number of active filters.
        compose.onNodeWithText("Filters (1)").assertExists()
        assertListed(state.expenses.filter { it.category == "TRAVEL" })

        compose.onNodeWithText("Filters (1)").performClick()
        // The status trigger reads All Statuses until a status is picked.
        pick("All Statuses", "Approved")
        compose.onNodeWithText("Apply Filters").performClick()
        waitForText("Filters (2)")
        assertListed(state.expenses.filter { it.category == "TRAVEL" && it.status == "APPROVED" })

        compose.onNodeWithText("Filters (2)").performClick()
        // The status trigger now reads Approved. Choosing All Statuses drops that filter, and the
        // minimum amount brings the count back to 2.
        pick("Approved", "All Statuses")
        compose.onNodeWithText("Minimum amount").performTextInput("500")
        compose.onNodeWithText("Apply Filters").performClick()
        waitForText("Filters (2)")
        assertListed(state.expenses.filter { it.category == "TRAVEL" && it.amount >= 500 })

        compose.onNodeWithText("Filters (2)").performClick()
        // The minimum-amount field is found by its current value, 500, and then cleared.
        compose.onNodeWithText("500").performTextClearance()
        compose.onNodeWithText("Minimum amount").performTextInput("100000")
        compose.onNodeWithText("Apply Filters").performClick()
        // No row meets the 100000 minimum, so the empty state shows.
        waitForText("No expenses found")
        compose.onNodeWithText("Try adjusting your filters").assertExists()

        compose.onNodeWithText("Filters (2)").performClick()
        // After Clear All the button reads Filters again, with no count.
        compose.onNodeWithText("Clear All").performClick()
        compose.onNodeWithText("Filters").performClick()
        assertListed(state.expenses)
    }

    @Test
    fun branchManagerApprovesOneAndRejectsTheOtherOnlyWithRemarks() {
        addExpense(20, 1, "TRAVEL", 260.0)
        addExpense(21, 2, "RENT", 4000.0)
        open("bm_chennai", "bm123")
        // Only the manager's own branch is listed: seeds 1 and 2, and 20.
        assertListed(state.expenses.filter { it.branchId == 1L })

        // Seed expense 2 (Stationery ₹120.00) is pending and comes first.
        compose.onAllNodes(hasText("Approve")).onFirst().performClick()
        compose.onNodeWithText("Confirm Approval").performClick()
        waitForText("Expense approved successfully")
        // state.expenses[1] is seed expense 2, the one just approved, and the approver's username
        // is recorded on it.
        assertEquals(listOf("APPROVED", "bm_chennai"), state.expenses[1].let { listOf(it.status, it.approvedByUsername) })
        // Once the list reloads, only expense 20 keeps an Approve button.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); count("Approve") == 1 }

        compose.onNodeWithText("Reject").performClick()
        compose.onNodeWithText("Confirm Rejection").performClick()
        // Confirming without remarks is refused, and the expense stays pending.
        waitForText("Remarks are required when rejecting an expense")
        assertEquals("PENDING", state.expenses.first { it.id == 20L }.status)
        compose.onNodeWithText("Remarks (required)").performTextInput("No bill for the fare")
        compose.onNodeWithText("Confirm Rejection").performClick()
        waitForText("Expense rejected")
        val rejected = state.expenses.first { it.id == 20L }
        assertEquals(listOf("REJECTED", "No bill for the fare"), listOf(rejected.status, rejected.remarks))
        // The rejected row shows its remarks.
        waitForText("Remarks: No bill for the fare")
        // No pending expense is left in the branch.
        assertEquals(0, count("Approve"))
    }

    @Test
    fun verifyingAnExpenseSomeoneElseVerifiedShowsTheServersMessage() {
        open("bm_chennai", "bm123")
        waitForText("Approve")
        compose.onNodeWithText("Approve").performClick()
        // Changes the status on the server after the dialog opened but before confirming, so the
        // approval meets an expense that is already rejected.
        state.expenses[1].status = "REJECTED"
        compose.onNodeWithText("Confirm Approval").performClick()
        waitForText("Expense 2 is already REJECTED")
        // The dialog stays open after the refusal.
        compose.onNodeWithText("Approve Expense").assertExists()
    }

    @Test
    fun recordingIsRefusedWithoutACategoryOrWithTheServersReason() {
        open("fm_chennai", "fm123")
        val before = state.expenses.size
        // The button's text is not merged into it.
        compose.onNodeWithText("Record Expense", useUnmergedTree = true).performClick()
        // Saving before a category is chosen is refused with a message.
        compose.onNodeWithText("Save Expense").performClick()
        waitForText("Please select a category")
        pick("Select category", "Rent")
        compose.onNodeWithText("Amount (₹)").performTextInput("1500")
        compose.onNodeWithText("Expense date (yyyy-MM-dd)").performTextClearance()
        // A date in another format reaches the server, and its reason is shown as given.
        compose.onNodeWithText("Expense date (yyyy-MM-dd)").performTextInput("10/03/2025")
        compose.onNodeWithText("Save Expense").performClick()
        waitForText("Invalid expenseDate (expected yyyy-MM-dd): 10/03/2025")
        // Neither refusal adds a row.
        assertEquals(before, state.expenses.size)
    }

    @Test
    fun backReturnsThroughOnBack() {
        open("fm_chennai", "fm123")
        compose.onNodeWithContentDescription("Back").performClick()
        assertEquals(1, backClicks)
    }
}
