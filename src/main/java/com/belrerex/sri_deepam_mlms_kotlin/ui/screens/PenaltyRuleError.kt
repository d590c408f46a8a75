/*
 * Shows a penalty rule error message as 12sp medium-weight text in the theme's DueRed colour,
 * padded 10dp.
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

class PenaltyRuleError(private val err: String) {
    @Composable
    operator fun invoke() {
        // The message is fixed at construction, so showing a different one needs a new instance.
        Text(
            text = err,
            color = DueRed,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(10.dp)
        )
    }
}
