/*
 * Drives the audit-log screen under Robolectric against the HTTP server that BackendRule starts,
 * using the app's own Retrofit client. Each test signs in and makes two audited calls (create a
 * centre, create a group) before the screen is composed. It then polls the semantics tree until an
 * expected text appears or disappears. Filters are set through the card's text field and its two
 * date buttons; the date pickers are platform dialogs, so they are reached through ShadowDialog
 * rather than the compose tree.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.app.DatePickerDialog
import android.content.DialogInterface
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
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.GroupRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

// Tall enough that the filter card and the list are both on screen (the list is lazy).
@Config(qualifiers = "w400dp-h1400dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AuditLogsScreenTest {
    /**
     * The lower order makes this the outer rule, so the server is running before the compose rule
     * sets content and is stopped only after it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    /**
     * With Dispatchers.Main the screen's coroutines run on Robolectric's main looper, which is why
     * the wait helpers idle that looper on every poll.
     */
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val session = SessionManager(ApplicationProvider.getApplicationContext())

    /** Signs in, creates a centre and a group through the stand-in (one audit entry each) and shows the screen. */
    private fun openScreen(username: String, password: String): ApiService {
        val api = RetrofitClient.getApiService(session)
        // Blocking here lets the login and both creates finish before composition, so the screen's
        // first load already sees two entries; the session is saved first so that the creates
        // carry the token.
        runBlocking {
            val login = api.login(LoginRequest(username, password))
            session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
            api.createCentre(CentreRequest(branchId = 1, name = "Velachery"))
            // The group goes into centre 1, which the detail text checked below names Anna Nagar,
            // not into the centre created on the line above.
            api.createGroup(GroupRequest(centreId = 1, groupNumber = 3))
        }
        compose.setContent { AuditLogsScreen(api, session, onBack = {}) }
        return api
    }

    /**
     * Polls for up to 30 s; each pass runs what is queued on the main looper, then looks for a
     * node whose whole text equals the argument.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForNoText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    /** Opens the n-th date picker of the filter card and sets the date. */
    private fun pickDate(index: Int, date: LocalDate) {
        // Date buttons are indexed in composition order: 0 is the first picker of the card and 1
        // the second.
        compose.onAllNodesWithText("📅")[index].performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so a date in March passes month 2.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun listsEntriesFiltersByActionAndOpensDetails() {
        openScreen("superadmin", "super123")
        waitForText("CREATE_CENTRE")
        // The two audited calls made in openScreen give the count of 2.
        waitForText("All (2)")
        compose.onNodeWithContentDescription("Filters").performClick()
        // The first editable field of the opened card takes the action name.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("CREATE_GROUP")
        compose.onNodeWithText("Apply Filters").performClick()
        // Waiting for the other action to vanish first makes sure the filtered reload has landed
        // before the count is read.
        waitForNoText("CREATE_CENTRE")
        waitForText("All (1)")
        waitForText("SUPER_ADMIN")
        compose.onNodeWithText("Created group 3 in centre Anna Nagar").performClick()
        // The group entry comes from the second audited call, hence record 2.
        waitForText("Audit Record #2")
        waitForText("Details Payload:")
    }

    @Test
    fun dateRangeSendsTheDaysAndKeepsOnlyEntriesInside() {
        openScreen("superadmin", "super123")
        waitForText("All (2)")
        compose.onNodeWithContentDescription("Filters").performClick()
        val yesterday = LocalDate.now().minusDays(1)
        // With both ends set to yesterday, the entries made today fall outside the range.
        pickDate(0, yesterday)
        pickDate(1, yesterday)
        compose.onNodeWithText("Apply Filters").performClick()
        waitForText("No audit logs found for the applied filters.")
        // Moving the end to today brings both entries back.
        pickDate(1, LocalDate.now())
        compose.onNodeWithText("Apply Filters").performClick()
        waitForText("All (2)")
    }

    @Test
    fun onlySuperAdminSeesTheLogs() {
        // The admin role is not SUPER_ADMIN, so the screen refuses to list anything.
        openScreen("admin", "admin123")
        waitForText("Access denied. Audit logs are available only to SUPER_ADMIN.")
    }
}
