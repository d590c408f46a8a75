/*
 * Drives the new-loan form through a backend stub with Compose UI tests under Robolectric. Each
 * test signs in as a field manager, shows the screen and waits for the default member to load. It
 * then picks options, types text and presses buttons. Finally it checks both the on-screen result
 * and what the stub backend recorded. The tests cover a full submission, validation that sends
 * nothing, and adding a centre and group from inside the form.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.ui.test.hasText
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
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Group

/**
 * Robolectric runs these Compose tests on the JVM; the compose rule's waitUntil overload taking a
 * timeout is opted in via ExperimentalTestApi.
 */
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class NewLoanApplicationScreenTest {
    /**
     * Order 0 makes the backend rule the outer rule, so the stub server is up before the compose
     * rule starts and still up until after it ends.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    /**
     * Each test builds its own session on the Robolectric application context; openForm fills it
     * before the screen reads it.
     */
    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    /**
     * Flipped only by the screen's onSubmitted callback, so it stays false when validation stops a
     * submission.
     */
    private var submitted = false

    /** Signs in as the Chennai field manager and shows the form (branch 1 → Anna Nagar → Group 1 → Meena). */
    private fun openForm() {
        val api = RetrofitClient.getApiService(session)
        // The login runs blocking, outside composition, so the token is in the session before the
        // screen issues its first request.
        val login = runBlocking { api.login(LoginRequest("fm_chennai", "fm123")) }
        session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
        compose.setContent { NewLoanApplicationScreen(api, session, onBack = {}, onSubmitted = { submitted = true }) }
        // This member's text appearing means the cascading branch, centre, group and member loads
        // have finished; tests must not pick options before then.
        waitForText("Meena Subramani . CHN-M0001")
    }

    /**
     * Each poll runs queued main-looper work, then publishes snapshot writes made on other
     * threads, then looks for an exact text match; it fails after 30 seconds.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Scrolls the field into view before tapping it, then taps the option with that exact text in
     * the opened menu.
     */
    private fun pick(fieldText: String, option: String) {
        compose.onNodeWithText(fieldText).performScrollTo().performClick()
        compose.onNodeWithText(option).performClick()
    }

    @Test
    fun submitsAnApplicationForThePickedMemberAndActiveProduct() {
        openForm()
        pick("Anna Nagar", "Tambaram")
        waitForText("Saranya Mohan . CHN-M0003")
        compose.onNodeWithText("Select product").performScrollTo().performClick()
        assertFalse(compose.onAllNodes(hasText("Legacy 10K")).fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText("Udaan 40K").performClick()
        compose.onNodeWithText("Enter the purpose of the loan").performScrollTo().performTextInput("Milch cow")
        compose.onNodeWithText("Confirm & Submit").performClick()
        // Polls the callback flag instead of screen text, because a successful submit is reported
        // only through onSubmitted.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); submitted }
        val app = backend.server.state.loanApplications.last()
        assertEquals(listOf(3, 2, "SUBMITTED", "Milch cow"), listOf(app.memberId, app.loanProductId, app.status, app.purpose))
    }

    @Test
    fun missingProductOrMemberShowsTheErrorAndSendsNothing() {
        // A second group in Tambaram without members.
        backend.server.state.groups.add(Group(5, 2, 5, "ACTIVE", 2))
        openForm()
        // Pressed before any product is chosen, so the product check fires first.
        compose.onNodeWithText("Confirm & Submit").performClick()
        waitForText("Please select a loan product")
        pick("Select product", "Jeevan 20K")
        pick("Anna Nagar", "Tambaram")
        waitForText("Saranya Mohan . CHN-M0003")
        pick("Group 1", "Group 2")
        // The new group has no members, so the member field falls back to its placeholder.
        waitForText("Select member")
        compose.onNodeWithText("Confirm & Submit").performClick()
        waitForText("Please select a member")
        // No request reached the backend, so the count still matches the backend's own count
        // before the test; a submit would have raised it to four.
        assertEquals(3, backend.server.state.loanApplications.size)
        assertFalse(submitted)
    }

    @Test
    fun addsACentreAndAGroupFromTheForm() {
        openForm()
        pick("Anna Nagar", "+ Add Centre")
        compose.onNodeWithText("Centre Name *").performTextInput("Velachery")
        pick("Choose Collection Day", "WED")
        pick("Choose Centre Time", "09:30")
        compose.onNodeWithText("Create Centre").performClick()
        // Waits until the create-centre dialog title is gone, so the later text checks run against
        // the form and not the dialog.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText("Create New Centre")).fetchSemanticsNodes().isEmpty() }
        waitForText("Velachery")
        val centre = backend.server.state.centres.single { it.name == "Velachery" }
        // The chosen time comes back from the backend with seconds appended.
        assertEquals(listOf(1, "WED", "09:30:00"), listOf(centre.branchId, centre.collectionDay, centre.centreTime))
        waitForText("Select group")
        pick("Select group", "+ Add Group")
        waitForText("Adding to: Velachery")
        compose.onNodeWithText("Create Group").performClick()
        waitForText("Group 1")
        // The first group created in a new centre gets number 1.
        assertEquals(1, backend.server.state.groups.single { it.centreId == centre.id }.groupNumber)
    }

    @Test
    fun blankCentreNameIsRefusedByTheForm() {
        openForm()
        pick("Anna Nagar", "+ Add Centre")
        pick("Choose Collection Day", "MON")
        pick("Choose Centre Time", "10:00")
        compose.onNodeWithText("Create Centre").performClick()
        waitForText("Please fill in all required fields marked with *")
        // The count stays at three because the empty name is refused before any request is sent.
        assertEquals(3, backend.server.state.centres.size)
    }
}
