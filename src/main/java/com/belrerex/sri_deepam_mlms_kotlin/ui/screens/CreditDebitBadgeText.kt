/*
 * Draws a short label as small semibold text, in the words and colour the caller supplies.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class CreditDebitBadgeText(
    private val badgeText: String,
    private val badgeColor: Color
) {

    @Composable
    fun Content() {
        // The padding surrounds the text only, and no background or shape is applied here.
        Text(badgeText, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp), color = badgeColor, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }

}
