/*
 * Lays out the pre-closure amount setting as a vertical block spaced 6dp apart: a header row with
 * the label and a "Fixed ₹" tag, a bordered white box holding the input field, and a help line
 * below. The only state is preClosureAmtStr, which this code never reads and only hands to
 * PreClosureAmountField, so that composable decides how the text is shown and changed.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LoanProductFormContent(
    preClosureAmtStr: MutableState<String>,
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // SpaceBetween pushes the label to the left edge and the "Fixed ₹" tag to the right, and
        // Alignment.Top lines up their tops if one of them wraps.
        Row(
            Modifier.fillMaxWidth(),
            Arrangement.SpaceBetween,
            Alignment.Top,
        ) {
            Text(
                "Pre-Closure Amount", fontSize = 11.sp,
                color = Color(0xFF44474D), fontWeight = FontWeight.SemiBold,
            )
            Text(
                "Fixed ₹", fontSize = 11.sp, color = Color(0xFF0051D5),
                fontWeight = FontWeight.Bold,
            )
        }
        // The Surface supplies the rounded 8dp corners, the 1dp grey border and the white fill
        // behind the field.
        Surface(
            Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp),
            color = Color.White, border = BorderStroke(1.dp, Color(0xFFC5C6CE)),
        ) {
            PreClosureAmountField(preClosureAmtStr)
        }
        Text(
            "Applied when member closes loan before installment count ends",
            fontSize = 11.sp, color = Color(0xFF44474D),
        )
    }
}
