/*
 * Supplies the submit button's row content, showing a small white spinner while the shared
 * submitting flag is true and a bold white "Submit" label otherwise.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

private class SubmitButtonContent(private val isSubmitting: MutableState<Boolean>) : @Composable() (RowScope.() -> Unit) {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Reading the state value during composition subscribes this content to it, so flipping
        // the flag swaps spinner and label on recomposition.
        if (isSubmitting.value) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White)
        } else {
            Text("Submit", color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}
