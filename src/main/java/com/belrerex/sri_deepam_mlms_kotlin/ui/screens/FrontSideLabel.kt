/*
 * Draws the small bold, centred "Front Side" caption. It is white when the shared currentSide
 * state reads "FRONT" and Slate600 otherwise. It mirrors BackSideLabel, so exactly one of the two
 * captions is highlighted when the state holds either value.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate600

@Composable
fun FrontSideLabel(currentSide: MutableState<String>) {
    Text("Front Side",
        modifier = Modifier.padding(vertical = 8.dp),
        color = if (readCurrentSide(currentSide) == "FRONT") Color.White else Slate600,
        fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
}
