/*
 * Renders HelpScreen under Robolectric and checks that one FAQ answer is absent until its question
 * is clicked and then appears, while another question title is present from the start.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpScreenTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun faqItemExpandsToItsAnswer() {
        compose.setContent { HelpScreen() }
        // substring = true lets the matcher find this sentence even when the answer node holds
        // longer text around it.
        val answer = hasText("Centres organize geographical collection schedules", substring = true)
        compose.onNodeWithText("Loan Process Disbursements").assertExists()
        // Before the click the answer must not be in the semantics tree at all, not merely hidden.
        assertTrue(compose.onAllNodes(answer).fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("Centres & Groups timetable").performClick()
        // Each poll idles the main Looper and sends snapshot apply notifications, so the state
        // change from the click is processed before the tree is checked; it fails after 30,000 ms.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(answer).fetchSemanticsNodes().isNotEmpty() }
    }
}
