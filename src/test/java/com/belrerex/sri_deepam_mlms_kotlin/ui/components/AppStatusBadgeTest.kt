/*
 * Renders five status badges in one column and checks that each label the test expects is shown
 * exactly once.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStatusBadgeTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun statusStringsMapToTheirLabels() {
        compose.setContent {
            Column {
                AppStatusBadge(" approved ")
                AppStatusBadge(null)
                AppStatusBadge("kyc_submitted")
                AppStatusBadge("ON_HOLD")
                AppStatusBadge("OVERDUE", customLabel = "2 days late")
            }
        }
        // The expected labels: " approved " with its padding gone as Approved, null as Pending,
        // underscores replaced by spaces, and the custom label in place of the OVERDUE status.
        for (label in listOf("Approved", "Pending", "KYC Submitted", "ON HOLD", "2 days late")) {
            compose.onAllNodesWithText(label).assertCountEquals(1)
        }
        // Once a custom label is given, the status's own label must not appear as well.
        compose.onAllNodesWithText("Overdue").assertCountEquals(0)
    }
}
