/*
 * Drives the signed-in app end to end under Robolectric against a local test backend. It checks
 * where each cross-screen entry point lands and where Back returns to: dashboard search, reports,
 * a rejected application, the directory, a centre, an overdue record and member links. Each test
 * launches the app, signs in as a seeded role and moves through ShellDriver. It then asserts on
 * visible text, on the selected drawer entry, or on what the backend recorded. The backend rule is
 * ordered first, so its host and port properties are set before the compose rule and before any
 * launch.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CrossScreenFlowsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val app = ShellDriver(compose)
    /**
     * This is a getter rather than a stored value because the server exists only after the backend
     * rule's before() has run. Reading it during construction would hit the uninitialised
     * lateinit.
     */
    private val state get() = backend.server.state

    /**
     * Closing the scenario after each test keeps one test's activity from running into the next.
     */
    @After fun close() = app.scenario.close()

    /** Clicks the node once it shows, scrolled into view first where it sits in a scrolling parent. */
    private fun click(text: String) {
        app.waitForText(text)
        val node = compose.onNodeWithText(text)
        // performScrollTo throws an AssertionError when the node has no scrollable ancestor.
        // Swallowing it lets this one helper also click nodes in fixed layouts.
        try { node.performScrollTo() } catch (e: AssertionError) { /* not in a scrolling parent */ }
        node.performClick()
    }

    /** On the dashboard: finds Saranya Mohan and applies for a loan for her. */
    private fun applyForSaranyaFromHome() {
        // A lowercase fragment is enough to filter the dashboard's member search down to the
        // seeded member.
        app.onScreen("Search members").performTextInput("saranya")
        click("Apply Loan")
        // The form shows the chosen member as name . code, which proves the member arrived
        // prefilled.
        app.waitForText("Saranya Mohan . CHN-M0003")
    }

    private fun back() = compose.onNodeWithContentDescription("Back").performClick()

    private fun assertCurrentEntry(label: String) {
        app.openDrawer()
        app.drawerEntry(label).assertIsSelected()
    }

    @Test
    fun applyingFromHomeIsPrefilledBackReturnsHomeAndSubmittingLandsOnLoans() {
        app.launch()
        app.signIn("fm_chennai", "fm123")
        applyForSaranyaFromHome()
        // Back from the form must return to the dashboard. Applying a second time then checks that
        // the prefill still works after that round trip.
        back()
        app.waitForText("Dashboard")
        applyForSaranyaFromHome()
        click("Select product")
        click("Udaan 40K")
        app.onScreen("Enter the purpose of the loan").performScrollTo().performTextInput("Milch cow")
        click("Confirm & Submit")
        app.waitForText("Applications (", substring = true)
        // State is read under the same lock used for every backend state access in these tests.
        // last() is the application this test has just submitted.
        val submitted = synchronized(state) { state.loanApplications.last() }
        // Comparing the three fields as one list reports all of them in a single failure message.
        // Member 3 is the seeded member and product 2 the one picked above.
        assertEquals(listOf(3, 2, "Milch cow"), listOf(submitted.memberId, submitted.loanProductId, submitted.purpose))
        assertCurrentEntry("Loan Applications")
    }

    @Test
    fun applyingFromAFieldManagersReportsReturnsHome() {
        app.launch()
        app.signIn("fm_chennai", "fm123")
        // The field manager starts from the Reports entry, whose screen shows the dashboard, and
        // Back must still land on the dashboard.
        app.navigate("Reports")
        applyForSaranyaFromHome()
        back()
        app.waitForText("Dashboard")
        assertCurrentEntry("Dashboard")
    }

    @Test
    fun reApplyingForARejectedApplicationIsPrefilledAndBackReturnsHome() {
        // Seeded application 3 is marked rejected before launch so that its detail screen offers
        // Re-apply. single() fails if that id is missing or appears twice.
        synchronized(state) { state.loanApplications.single { it.id == 3 }.status = "REJECTED" }
        app.launch()
        app.signIn("admin", "admin123")
        app.navigate("Loan Applications")
        app.waitForText("Saranya Mohan")
        click("Saranya Mohan")
        app.waitForText("Application #3")
        click("Re-apply")
        app.waitForText("Saranya Mohan . CHN-M0003")
        back()
        app.waitForText("Dashboard")
    }

    @Test
    fun applyingFromTheDirectoryReturnsToTheDirectory() {
        // The directory offers a loan to approved members without one: Saranya Mohan alone in the seed.
        app.launch()
        app.signIn("admin", "admin123")
        app.navigate("Members")
        app.waitForText("Active Loan") // the running loans load after the members
        click("Apply Loan")
        app.waitForText("Saranya Mohan . CHN-M0003")
        back()
        app.waitForText("Directory")
        assertCurrentEntry("Members")
    }

    @Test
    fun aCentreInTheDirectoryOpensTheEnrollmentWizardOnIt() {
        app.launch()
        app.signIn("fm_chennai", "fm123")
        app.navigate("Centres")
        app.waitForText("Tambaram")
        click("Tambaram")
        // The Enroll Member button sits below the centre's details, so it is scrolled into view
        // before the click.
        app.onScreen("Enroll Member").performScrollTo().performClick()
        app.waitForText("Enroll Member · Step 1 of 3")
        // The wizard's first step shows the tapped centre already chosen.
        app.waitForText("Tambaram")
        back()
        app.waitForText("Dashboard")
    }

    @Test
    fun anOverdueRecordOpensTheFollowUpLogWhoseBackAndSaveReturnToRecovery() {
        app.launch()
        app.signIn("bm_chennai", "bm123")
        app.navigate("Overdue")
        app.waitForText("Log Follow-up")
        // Several overdue records each carry this button, so index 0 picks the first record.
        compose.onAllNodes(hasText("Log Follow-up"))[0].performClick()
        app.waitForText("Save Follow-up")
        compose.onNodeWithText("Meena Subramani · CHN-M0001").assertExists()
        back()
        app.waitForText("Log Follow-up")
        assertCurrentEntry("Overdue")
        // The flow is reopened from the drawer so the save path starts from a fresh Overdue
        // screen.
        app.drawerEntry("Overdue").performClick()
        compose.onAllNodes(hasText("Log Follow-up"))[0].performClick()
        app.waitForText("Save Follow-up")
        // The note field is found by text containing Phone Call Made. Combining that with
        // hasSetTextAction limits the match to a node that accepts typed input.
        compose.onNode(hasSetTextAction() and hasText("Phone Call Made", substring = true)).performTextInput("Will pay Friday")
        click("📅")
        // Robolectric keeps track of shown dialogs, and the latest one is the date picker opened
        // by the calendar button. Its positive button confirms the date it opened on.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        click("Save Follow-up")
        // until polls until the backend holds exactly one follow-up. This proves the save reached
        // the server before the navigation checks run.
        app.until { synchronized(state) { state.followUps.size == 1 } }
        app.waitForText("Log Follow-up")
        assertCurrentEntry("Overdue")
    }

    @Test
    fun aMemberOnHomeInTheDirectoryOrInAReportOpensTheProfile() {
        app.launch()
        app.signIn("admin", "admin123")
        app.onScreen("Search members").performTextInput("saranya")
        click("Saranya Mohan")
        app.waitForText("Member Profile")
        // Back from a profile goes to the directory.
        back()
        app.waitForText("Directory")
        assertCurrentEntry("Members")
        app.drawerEntry("Members").performClick()
        app.waitForText("Revathi Arumugam")
        click("Revathi Arumugam")
        app.waitForText("Member Profile")
        app.waitForText("Revathi Arumugam")
        // Rows in the master report also link to a member's profile.
        app.navigate("Master Report")
        app.waitForText("Saranya Mohan")
        click("Saranya Mohan")
        app.waitForText("Member Profile")
    }
}
