/*
 * Renders a small medium-weight label giving how many division managers are in the given list,
 * using the singular word only for exactly one.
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

import com.belrerex.sri_deepam_mlms_kotlin.data.model.User

/**
 * Shows the total count of divisions matching the current filter.
 */
@Composable
internal fun DivisionsCountLabel(divisionManagers: List<User>) {
    // The plural suffix is dropped only when the size is 1: three managers give "3 divisions", one
    // gives "1 division", and an empty list gives "0 divisions".
    Text(
        text = "${divisionManagers.size} division${if (divisionManagers.size == 1) "" else "s"}",
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 2.5.dp),
        color = Color(0xFF334155),
        fontSize = 11.5.sp,
        fontWeight = FontWeight.Medium
    )
}
