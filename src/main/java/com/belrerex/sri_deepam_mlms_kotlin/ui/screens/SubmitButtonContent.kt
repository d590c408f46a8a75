/*
 * Fills a Row, such as a button's content lambda, with a verified icon, a 6 dp gap and a label
 * that depends on isSubmitting. Because invoke extends RowScope, it can only be called inside a
 * Row scope.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SubmitButtonContent(
    private val isSubmitting: Boolean
) {
    @Composable
    fun RowScope.invoke() {
    Icon(Icons.Default.Verified, null, Modifier.size(17.dp))
    Spacer(Modifier.width(6.dp))
    // isSubmitting is fixed when the instance is built, so the label switches only when a new
    // instance is created with a different flag.
    Text(
        text = if (isSubmitting) "Submitting..." else "Confirm & Submit",
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
    }
}
