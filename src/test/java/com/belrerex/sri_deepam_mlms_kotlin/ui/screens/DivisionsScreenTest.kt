/*
 * Drives DivisionsScreen in a Robolectric Compose test against BackendRule's stub backend, where a
 * division shows up as a DIVISION_MANAGER user and that user's `divisionBranchIds`. Tests seed
 * extra users or branches, sign in through Retrofit, compose the screen, act through the UI and
 * then check the backend state. The test reads and changes the shared state only under a lock on
 * that state. Every wait idles the main looper and sends snapshot apply notifications before
 * checking its condition.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.Branch
import stubs.backend.UserAccount

// Wide enough that the whole division table (about 730dp) is on screen.
@Config(qualifiers = "w800dp-h1400dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class DivisionsScreenTest {
    /**
     * Order 0 makes the backend the outer rule, so it is set up before the compose rule and torn
     * down after it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    private val state get() = backend.server.state
    /**
     * Returns null when no such user exists, which lets tests wait for a user to be created or
     * assert that none was.
     */
    private fun user(name: String) = synchronized(state) { state.users.find { it.username == name } }

    private fun signIn(username: String, password: String) {
        val login = runBlocking { RetrofitClient.getApiService(session).login(LoginRequest(username, password)) }
        // `show` and later requests read the session saved here, so `signIn` must come before any
        // screen action that loads data.
        session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
    }

    private fun show() {
        // Builds a fresh API service from the session each time, so it uses whatever session was
        // saved last.
        compose.setContent { DivisionsScreen(RetrofitClient.getApiService(session), session, onBack = {}) }
    }

    /** divmanager holds Madurai East, a second division manager "kongu" holds Chennai Central. */
    private fun twoDivisions() = synchronized(state) {
        // Gives divmanager branch 2, Madurai East, in addition to its existing assignments.
        state.users.single { it.username == "divmanager" }.divisionBranchIds.add(2)
        // Id 11 follows the ten seeded users; kongu takes branch 1, Chennai Central.
        state.users.add(UserAccount(11, "kongu", "kongu123", "DIVISION_MANAGER", divisionBranchIds = mutableListOf(1)))
    }

    /** Loads resume on OkHttp's thread; the check sends their state changes on to the next frame. */
    private fun waitFor(condition: () -> Boolean) =
        compose.waitUntil(25_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Snapshot.sendApplyNotifications(); condition() }

    /**
     * With `substring` true, any node whose text contains the given text matches.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        waitFor { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForNoText(text: String) = waitFor { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    /** Clicks the node, scrolled into view first where it sits in a scrolling column. */
    private fun click(text: String) {
        val node = compose.onNodeWithText(text)
        // `performScrollTo` throws AssertionError when the node has no scrolling parent; the click
        // then goes ahead unscrolled.
        try { node.performScrollTo() } catch (e: AssertionError) { /* not in a scrolling parent */ }
        node.performClick()
    }

    private fun openAddDialog() {
        // Waiting for divmanager first ensures the list has loaded before the add button is used.
        waitForText("divmanager")
        compose.onNodeWithContentDescription("Add Division").performClick()
        waitForText("Add Division")
        // Waiting for a branch name ensures the dialog's branch options have arrived before the
        // test picks any.
        waitForText("Madurai East")
    }

    @Test
    fun addDivisionWithANewManagerAndTwoBranchesListsItInBothViews() {
        signIn("superadmin", "super123")
        show()
        openAddDialog()
        compose.onNodeWithText("e.g. North Zone, South Zone").performTextInput("Kongu")
        click("Select Division Manager")
        click("+ Create New Division Manager")
        compose.onNodeWithText("New Manager User ID *").performTextInput("kongu")
        click("Chennai Central")
        click("Madurai East")
        waitForText("2 selected")
        click("Save")
        waitFor { user("kongu") != null }
        val kongu = user("kongu")!!
        assertEquals("DIVISION_MANAGER", kongu.role)
        // Both picked branches, ids 1 and 2, are saved onto the newly created manager.
        assertEquals(listOf(1, 2), kongu.divisionBranchIds)

        waitForText("DIV-002")
        compose.onNodeWithText("2 divisions").assertExists()
        compose.onNodeWithText("Chennai Central").assertExists()
        compose.onNodeWithText("Madurai East").assertExists()
        // The manager's user ID equals the division name, so "Kongu" appears twice.
        compose.onAllNodesWithText("Kongu").assertCountEquals(2) // division name and manager
        compose.onNodeWithContentDescription("Toggle View Mode").performClick()
        waitForText("Manager: Kongu")
        // The table's column header disappears in the card view, which shows that the view mode
        // switched.
        compose.onNodeWithText("DIVISION CODE").assertDoesNotExist()
        compose.onNodeWithText("DIV-002").assertExists()
        compose.onNodeWithText("Chennai Central").assertExists()
        compose.onNodeWithText("Madurai East").assertExists()
    }

    @Test
    fun editSwapsABranchAndABranchOfAnotherDivisionIsNotOffered() {
        // Adds an active fourth branch that no division holds, so it is the only one that can be
        // offered.
        synchronized(state) { state.branches.add(Branch(4, "Trichy West", "TRY")) }
        twoDivisions()
        signIn("superadmin", "super123")
        show()
        waitForText("Chennai Central")
        // The second Edit button opens kongu's division, as the later check of kongu's branches
        // confirms.
        compose.onAllNodesWithContentDescription("Edit")[1].performClick()
        waitForText("Edit Division")
        // Only Trichy West is offered once the available branches have come: Madurai East (held by
        // divmanager) shows only in the table behind, Salem North is inactive.
        waitFor { compose.onAllNodesWithText("+ Add").fetchSemanticsNodes().size == 1 }
        compose.onNodeWithText("Trichy West").assertExists()
        compose.onAllNodesWithText("Madurai East").assertCountEquals(1)
        compose.onNodeWithText("Salem North").assertDoesNotExist()
        // The dialog lists one assigned branch, Chennai Central, so there is a single Remove
        // button.
        click("Remove")
        click("Trichy West")
        click("Save")
        // The swap leaves kongu holding only branch 4.
        waitFor { user("kongu")!!.divisionBranchIds == listOf(4) }
        waitForNoText("Edit Division")
        waitForText("Trichy West")
        waitForNoText("Chennai Central")
    }

    @Test
    fun searchNarrowsTheListAndViewShowsTheDetailsWithoutEditForOthers() {
        twoDivisions()
        signIn("admin", "admin123")
        show()
        waitForText("Chennai Central")
        // Signed in as admin rather than superadmin, the screen shows neither the add action nor
        // any edit action.
        compose.onNodeWithContentDescription("Add Division").assertDoesNotExist()
        compose.onAllNodesWithContentDescription("Edit").assertCountEquals(0)
        // The search field is the only node that accepts text input on this screen.
        compose.onNode(hasSetTextAction()).performTextInput("madurai")
        waitForNoText("Chennai Central")
        compose.onNodeWithText("2 divisions").assertExists()
        compose.onNodeWithContentDescription("View").performClick()
        waitForText("ASSIGNED BRANCHES (1)")
        compose.onNodeWithText("Code: DIV-001").assertExists()
        compose.onNodeWithText("User ID").assertExists()
        click("Got it")
        // Closing the details dialog removes its branch heading from the screen.
        waitForNoText("ASSIGNED BRANCHES (1)")
    }

    @Test
    fun saveNeedsANameAndANewManagerMatchingIt() {
        signIn("superadmin", "super123")
        show()
        openAddDialog()
        click("Save")
        waitForText("Division name is required")
        compose.onNodeWithText("e.g. North Zone, South Zone").performTextInput("Kongu")
        click("Save")
        waitForText("Select a division manager")
        click("Select Division Manager")
        click("+ Create New Division Manager")
        compose.onNodeWithText("New Manager User ID *").performTextInput("someone")
        click("Save")
        // The new manager's user ID has to equal the division name, so "someone" is refused for
        // "Kongu".
        waitForText("The new manager's user ID must match the division name \"Kongu\"")
        // The refused save creates no user.
        assertEquals(null, user("someone"))
    }

    @Test
    fun pickedManagerIsRefusedABranchTakenMeanwhileThenSaved() {
        signIn("superadmin", "super123")
        show()
        openAddDialog()
        compose.onNodeWithText("e.g. North Zone, South Zone").performTextInput("South Zone")
        click("Select Division Manager")
        click("divmanager (divmanager)")
        click("Chennai Central")
        // kongu takes Chennai Central after the dialog offered it, so the conflict is found only
        // when Save is pressed.
        synchronized(state) { state.users.add(UserAccount(11, "kongu", "kongu123", "DIVISION_MANAGER", divisionBranchIds = mutableListOf(1))) }
        click("Save")
        waitForText("Chennai Central is already assigned to division manager kongu")
        click("Remove")
        click("Madurai East")
        click("Save")
        // Saving replaces divmanager's branch list with Madurai East alone.
        waitFor { user("divmanager")!!.divisionBranchIds == listOf(2) }
        waitForText("South Zone")
    }

    @Test
    fun failedLoadShowsTheErrorAndRetryLoads() {
        // An "expired" token makes the first load fail, which brings up the error and the Retry
        // button.
        session.saveSession("expired", "superadmin", "SUPER_ADMIN", null, null)
        show()
        waitForText("Failed to load divisions", substring = true)
        signIn("superadmin", "super123")
        // Retry reloads with the session just saved by `signIn`.
        click("Retry")
        waitForText("divmanager")
    }
}
