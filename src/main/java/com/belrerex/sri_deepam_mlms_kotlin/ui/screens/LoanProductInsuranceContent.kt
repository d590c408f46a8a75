/*
 * Renders the optional insurance block of a loan product form as a header row, a bordered white
 * card and a caption, stacked with 6dp gaps. The caller owns the insurance amount state, and this
 * composable only hands it on to InsuranceShieldOptions inside the card.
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
internal fun LoanProductInsuranceContent(insuranceAmountStr: MutableState<String>) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // SpaceBetween pins the label to the left edge and "Add-on" to the right, and Top
        // alignment keeps both starting on the same line if either wraps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                "Insurance Amount (Optional)",
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF44474D)
            )
            Text(
                "Add-on",
                fontSize = 11.sp,
                color = Color(0xFF44474D)
            )
        }

        // Full width keeps the card's rounded 1dp border aligned with the header row above it.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            border = BorderStroke(1.dp, Color(0xFFC5C6CE)),
            color = Color.White
        ) {
            // Passes the same state object on, not a copy of its current value.
            InsuranceShieldOptions(insuranceAmountStr = insuranceAmountStr)
        }

        Text(
            "Optional credit shield cover",
            fontSize = 11.sp,
            color = Color(0xFF44474D)
        )
    }
}
