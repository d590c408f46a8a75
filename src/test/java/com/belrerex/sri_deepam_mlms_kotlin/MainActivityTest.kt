/*
 * Checks the app shell's session and navigation rules. A fresh launch discards a stored session,
 * and the unread badge counts only the role's notification types and is polled again on the clock.
 * Drawer entries depend on the role and select both a screen and a tab. Logout, a long stay in the
 * background and a token the server refuses all clear the session. Tests seed the backend's state
 * directly, drive the UI through ShellDriver, and read the session through a SessionManager built
 * on the application context.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.Notification

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MainActivityTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app = ShellDriver(compose)
    /**
     * Building the SessionManager on the application context lets tests seed the session before
     * launch and inspect it afterwards.
     */
    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    private val state get() = backend.server.state

    @After fun close() = app.scenario.close()

    /**
     * The id defaults to the list size plus one, so calls on an empty list get 1, 2, 3 in turn.
     * The title is the type lowercased with underscores turned into spaces, so MANAGER_APPLIED
     * becomes "manager applied".
     */
    private fun notify(to: String, type: String, id: Long = state.notifications.size + 1L) =
        state.notifications.add(Notification(id, to, type.lowercase().replace('_', ' '), "Test", type))

    @Test
    fun freshStartClearsTheSessionThenSignInShowsHomeWithTheBarsAndTheUnreadCount() {
        // A leftover token is stored before launch so the test can show that a fresh start removes
        // it.
        session.saveSession("left-over", "admin", "ADMIN", null, null)
        notify("admin", "MANAGER_APPLIED")
        notify("admin", "ASSISTANT_VERIFIED") // a branch manager's: not counted for an admin
        app.launch()
        app.waitForText("MLMS Sign In")
        assertNull(session.getToken())
        app.signIn("admin", "admin123")
        compose.onNodeWithText("MLMS").assertExists()
        compose.onNodeWithText("Version 1.0.1").assertExists()
        // The badge shows 1 because only one of the two notifications counts for an admin.
        app.waitForBadge("1")
        // The count is polled every 8 s while signed in.
        notify("admin", "MANAGER_APPLIED")
        // Advancing the compose main clock fires the next poll without waiting in real time.
        compose.mainClock.advanceTimeBy(8_000)
        app.waitForBadge("2")
    }

    @Test
    fun drawerEntriesFollowTheRoleAndAFieldManagersReportsShowHome() {
        app.launch()
        app.signIn("fm_chennai", "fm123")
        app.openDrawer()
        app.drawerEntry("Dashboard").assertIsSelected()
        for (hidden in listOf("Audit Logs", "Divisions", "Fund Balances", "Verify Collections", "KYC Review", "Master Report")) {
            // Each hidden label must match no selectable node. Passing the label as the assertion
            // message names the entry that failed.
            compose.onAllNodes(hasText(hidden) and isSelectable()).fetchSemanticsNodes().let { assertEquals(hidden, 0, it.size) }
        }
        // For a field manager, Reports shows dashboard content while the Reports entry stays
        // selected, which the assertions below check.
        app.drawerEntry("Reports").performScrollTo().performClick()
        app.waitForText("Dashboard")
        app.openDrawer()
        app.drawerEntry("Reports").assertIsSelected()
        app.drawerEntry("Dashboard").assertIsNotSelected()
    }

    @Test
    fun drawerEntriesOpenTheirScreenAndTab() {
        app.launch()
        app.signIn("superadmin", "super123")
        app.navigate("Active Loans")
        // A substring match is used because the tab title carries a count after the opening
        // parenthesis.
        app.onScreen("Active Loans (", substring = true).assertIsSelected()
        app.openDrawer()
        app.drawerEntry("Active Loans").assertIsSelected()
        app.drawerEntry("Loan Applications").assertIsNotSelected()
        // Already on loans: the entry still switches the tab.
        app.drawerEntry("Closed Loans").performScrollTo().performClick()
        app.onScreen("Closed (", substring = true).assertIsSelected()
        app.navigate("Staff")
        app.onScreen("Staff").assertIsSelected()
        app.navigate("KYC Review")
        // KYC Review opens the Members tab with a PENDING_KYC filter applied, and that filter's
        // clear button proves it.
        app.onScreen("Members").assertIsSelected()
        compose.onNodeWithContentDescription("Clear PENDING_KYC").assertExists()
        app.navigate("Cash Handover")
        app.onScreen("Cash Handover").assertIsSelected()
        app.navigate("Follow-ups")
        app.onScreen("Follow-ups").assertIsSelected()
        app.navigate("Collection Report")
        app.waitForText("Collection Report")
        app.navigate("Cash Book")
        app.waitForText("Cash Book Ledger")
        app.navigate("End of Day")
        app.waitForText("EOD OPEN & ACTIVE")
        app.navigate("Divisions")
        app.waitForText("Divisions")
        app.navigate("Audit Logs")
        app.waitForText("Centralized Action Monitoring")
        app.navigate("Expenses")
        app.waitForText("Expenses")
        app.navigate("Help")
        app.waitForText("Branch Management Operations")
    }

    @Test
    fun logoutFromTheDrawerClearsTheSession() {
        app.launch()
        app.signIn("bm_chennai", "bm123")
        app.navigate("Logout")
        app.waitForText("MLMS Sign In")
        assertNull(session.getToken())
    }

    @Test
    fun moreThanThirtySecondsInTheBackgroundSignsOut() {
        app.launch()
        app.signIn("bm_chennai", "bm123")
        app.scenario.moveToState(Lifecycle.State.CREATED)
        // backgroundTimestamp is moved 20 s into the past while the activity sits in CREATED. On
        // resume about 20 s appear to have passed, so the session is kept.
        app.scenario.onActivity { it.backgroundTimestamp -= 20_000 }
        app.scenario.moveToState(Lifecycle.State.RESUMED)
        app.waitForText("Dashboard")
        assertNotNull(session.getToken())
        app.scenario.moveToState(Lifecycle.State.CREATED)
        // A 31 s shift crosses the 30 s limit, so this resume returns to sign-in with the token
        // cleared.
        app.scenario.onActivity { it.backgroundTimestamp -= 31_000 }
        app.scenario.moveToState(Lifecycle.State.RESUMED)
        app.waitForText("MLMS Sign In")
        assertNull(session.getToken())
    }

    @Test
    fun aRefusedTokenClearsTheSession() {
        app.launch()
        app.signIn("bm_chennai", "bm123")
        // Clearing the server's tokens makes it refuse the next authenticated request. The 8 s
        // clock advance triggers that request through the poll.
        synchronized(state) { state.tokens.clear() }
        compose.mainClock.advanceTimeBy(8_000)
        // until polls because the session is cleared asynchronously after the refused response.
        app.until { session.getToken() == null }
    }
}
