/*
 * Drives LoginScreen against the test server and checks what a sign-in leaves behind. signIn
 * clears the session, sets the content, types only the non-empty fields and presses Sign In. A
 * successful sign-in must save the role, branch, username and a token the server issued, then call
 * the success callback. A wrong password or an empty field must show a message and leave no token
 * saved.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    /**
     * Set only by the success callback passed to LoginScreen.
     */
    private var loggedIn = false

    private fun signIn(username: String, password: String) {
        // Clearing first means the null token checks reflect only this sign-in attempt.
        session.clearSession()
        compose.setContent {
            LoginScreen(RetrofitClient.getApiService(session), session) { loggedIn = true }
        }
        // An empty string leaves its field untouched, which is how emptyFieldSendsNothing leaves
        // the password blank.
        if (username.isNotEmpty()) compose.onNodeWithText("Username").performTextInput(username)
        if (password.isNotEmpty()) compose.onNodeWithText("Password").performTextInput(password)
        compose.onNodeWithText("Sign In").performClick()
    }

    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun signInSavesTheSessionWithRoleAndBranch() {
        signIn("bm_chennai", "bm123")
        // Polls until the success callback has run, idling the looper that carries the login
        // result.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); loggedIn }
        assertEquals("BRANCH_MANAGER", session.getRole())
        assertEquals(1, session.getBranchId())
        assertEquals("bm_chennai", session.getUsername())
        // The saved token must be one the server handed out.
        assertTrue(backend.server.state.tokens.containsKey(session.getToken()))
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndSavesNothing() {
        signIn("bm_chennai", "wrong")
        waitForText("Invalid username or password")
        assertFalse(loggedIn)
        assertNull(session.getToken())
    }

    @Test
    fun emptyFieldSendsNothing() {
        signIn("bm_chennai", "")
        waitForText("Please enter username and password")
        // No token was issued on the server, so no sign-in succeeded.
        assertTrue(backend.server.state.tokens.isEmpty())
        assertNull(session.getToken())
    }
}
