/*
 * Renders an error message as red, padded text, showing the given string unchanged.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.DueRed

@Composable
internal fun ResolveFollowUpError(err: String) {
    // No check is made on err, so an empty string still takes up the padded space.
    Text(
        err,
        Modifier.padding(10.dp),
        color = DueRed,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium
    )
}
