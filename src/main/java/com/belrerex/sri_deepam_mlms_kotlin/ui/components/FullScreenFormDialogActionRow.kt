/*
 * Lays out the dialog's footer as a right-aligned row: a text-style dismiss button followed by a
 * pill-shaped submit button tinted with the caller's color. The row keeps no state of its own, so
 * the caller's isSubmitting flag alone decides when both buttons are enabled, and the submit
 * content also receives it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Bottom action row of the dialog: dismiss and submit, both disabled while submitting.
@Composable
internal fun FullScreenFormDialogActionRow(
    isSubmitting: Boolean,
    onDismiss: () -> Unit,
    submitButtonColor: Color,
    onSubmit: () -> Unit,
    submitButtonText: String,
) {
    // navigationBarsPadding comes before padding, so the row first clears the system navigation
    // bar and then adds 20 dp of horizontal and 12 dp of vertical spacing. Arrangement.End pushes
    // both buttons to the right edge, and the dismiss button's 12 dp end padding separates it from
    // submit. Taps are ignored until the caller sets isSubmitting back to false.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
        content =
            {
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.padding(end = 12.dp),
                    enabled = !isSubmitting,
                    content = { FullScreenFormDialogLabel() },
                )
                Button(
                    onClick = onSubmit,
                    enabled = !isSubmitting,
                    shape = RoundedCornerShape(50.dp),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = submitButtonColor,
                        ),
                    contentPadding =
                        PaddingValues(
                            horizontal = 24.dp,
                            vertical = 12.dp,
                        ),
                    content = { SubmitButtonContent(isSubmitting, submitButtonText) },
                )
            },
    )
}
