/*
 * Tests the notification panel end to end. Notifications either come from real API calls made
 * before launch or are inserted straight into the backend's state. The app is then launched and
 * signed in, and the badge, list, read toggles, mark all read, clear all and tap navigation are
 * checked in the UI and in the backend's records. asUser logs in through the app's own API client
 * and saves that session. The app's fresh start then discards it, so the UI sign-in that follows
 * is separate.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApprovalRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplicationSubmitRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Notification

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app = ShellDriver(compose)
    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    private val state get() = backend.server.state
    /**
     * asUser looks passwords up here. Any username missing from this map makes the !! throw.
     */
    private val passwords = mapOf("fm_chennai" to "fm123", "bm_chennai" to "bm123", "admin" to "admin123")

    @After fun close() = app.scenario.close()

    /** Acts through the stand-in as [username] before the app starts (its fresh start signs out). */
    private fun <T> asUser(username: String, call: suspend (com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService) -> T): T {
        // The API service is built on the test's SessionManager. Saving the session after login
        // lets the call that follows run as that user.
        val api = RetrofitClient.getApiService(session)
        // runBlocking waits for the suspend API calls on the test thread before the app is
        // launched.
        return runBlocking {
            val login = api.login(LoginRequest(username, passwords[username]!!))
            session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
            call(api)
        }
    }

    /**
     * This returns a filtered copy taken under the state lock, so callers can inspect it without
     * holding the lock.
     */
    private fun mine(username: String) = synchronized(state) { state.notifications.filter { it.recipientUsername == username } }

    @Test
    fun aSubmittedApplicationNotifiesTheAdminAndOpensOnTheLoansScreen() {
        // The returned application id is kept so the detail screen opened later can be checked
        // against it.
        val id = asUser("fm_chennai") { it.submitLoanApplication(LoanApplicationSubmitRequest(3, 2, "Milch cow")).id }
        app.launch()
        app.signIn("admin", "admin123")
        app.waitForBadge("1")
        app.openNotifications()
        app.waitForText("Manager applied")
        // The row's subtitle shows the member together with the submitting username.
        compose.onNodeWithText("Saranya Mohan · fm_chennai", substring = true).assertExists()
        // The content description reflects the row's current state. Tapping it marks the
        // notification read on the server, which until then waits for.
        compose.onNodeWithContentDescription("Toggle read: unread").performClick()
        app.until { mine("admin").single().unread == false }
        app.waitForText("Mark unread")
        compose.onNodeWithText("Mark unread").performClick()
        app.until { mine("admin").single().unread == true }
        // Once the notification is unread again, the Mark unread action disappears from the list.
        app.until { compose.onAllNodes(hasText("Mark unread")).fetchSemanticsNodes().isEmpty() }
        // Tapping the row opens that application and marks the notification read, which sets
        // readAt on the server.
        compose.onNodeWithText("Manager applied").performClick()
        app.waitForText("Application #$id")
        assertNotNull(mine("admin").single().readAt)
        // waitForBadge(null) expects no badge at all once nothing is unread.
        app.waitForBadge(null)
    }

    @Test
    fun aFieldManagerSeesOnlyRejectionsAndCanMarkAllReadAndClearAll() {
        // The branch manager applies (the field manager gets MANAGER_APPLIED, which is not for that
        // role), then the admin rejects it (MANAGER_REJECTED is).
        val id = asUser("bm_chennai") { it.submitLoanApplication(LoanApplicationSubmitRequest(3, 2, "Shop")).id }
        // The admin's rejection adds a second notification addressed to the field manager.
        asUser("admin") { it.approveLoanApplication(id, LoanApprovalRequest("REJECT", 0.0, 2, "Low income")) }
        assertEquals(listOf("MANAGER_APPLIED", "MANAGER_REJECTED"), mine("fm_chennai").map { it.type })
        app.launch()
        app.signIn("fm_chennai", "fm123")
        // The badge shows 1 because only the rejection counts for a field manager, although both
        // notifications are stored.
        app.waitForBadge("1")
        app.openNotifications()
        app.waitForText("Manager rejected")
        // The notification that is not for this role is also left out of the list entirely.
        assertTrue(compose.onAllNodes(hasText("Manager applied")).fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("Mark all read").performClick()
        app.until { mine("fm_chennai").none { it.unread == true } }
        compose.onNodeWithText("Clear all").performClick()
        app.waitForText("No notifications")
        // Clear all deletes the field manager's notifications on the server, not just in the
        // panel.
        assertTrue(mine("fm_chennai").isEmpty())
        compose.onNodeWithContentDescription("Close notifications").performClick()
        app.waitForBadge(null)
    }

    @Test
    fun otherNotificationsOpenTheProfileExpensesCollectionPlanAndAuditLogs() {
        // Four notifications are inserted directly with ids 1 to 4. Those whose target needs an id
        // carry one, such as the member or the expense.
        synchronized(state) {
            state.notifications += Notification(1, "superadmin", "Member enrolled", null, "MEMBER_ENROLLED", memberId = 3)
            state.notifications += Notification(2, "superadmin", "Expense recorded", null, "EXPENSE_RECORDED", expenseId = 2)
            state.notifications += Notification(3, "superadmin", "Collection recorded", null, "COLLECTION_RECORDED")
            state.notifications += Notification(4, "superadmin", "Eod closed", null, "EOD_CLOSED")
        }
        app.launch()
        app.signIn("superadmin", "super123")
        app.waitForBadge("4")
        for ((title, shown) in listOf(
            "Member enrolled" to "Member Profile", "Expense recorded" to "Expenses",
            "Collection recorded" to "Collection Plan", "Eod closed" to "Centralized Action Monitoring"
        )) {
            // The panel is reopened on each pass because tapping a notification navigates away and
            // closes it.
            app.openNotifications()
            app.waitForText(title)
            compose.onNodeWithText(title).performClick()
            app.waitForText(shown)
        }
        // All four have been tapped and so read, which leaves no badge.
        app.waitForBadge(null)
    }
}
