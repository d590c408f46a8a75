/*
 * Renders a closing-balance summary: a bold label with an info icon, the balance as a large rupee
 * amount, and a signed net-flow line coloured green or red by its sign, with all amounts formatted
 * by the caller's DecimalFormat.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusRed

/**
 * Declared on ColumnScope, so it can only be called inside a Column, yet it lays out its own
 * padded inner Column.
 */
@Composable
internal fun ColumnScope.CreditDebitSectionCard(
    currencyFmt: DecimalFormat,
    closingBal: Double,
    netFlow: Double,
) {
    Column(
        modifier  = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.CenterVertically,
        ) {
            Text("CLOSING BALANCE", color=Slate500, fontSize=10.sp,
                fontWeight=FontWeight.Bold, letterSpacing=0.5.sp)
            // A null contentDescription makes the icon decorative, so screen readers skip it.
            Icon(Icons.Outlined.Info, contentDescription=null,
                modifier=Modifier.size(13.dp), tint=Slate400)
        }
        Spacer(Modifier.height(2.dp))
        // The raw balance is formatted unchanged, so any negative sign comes from the formatter's
        // pattern and appears after the rupee sign.
        Text("₹${currencyFmt.format(closingBal)}",
            color=Brand900, fontSize=20.sp, fontWeight=FontWeight.Bold)
        // The sign is built by hand and the absolute value is formatted, so the minus comes before
        // the rupee sign: -250.5 gives "-₹" plus format(250.5). Zero counts as positive and shows
        // "+₹".
        val netFlowFormatted = if (netFlow >= 0) "+₹${currencyFmt.format(netFlow)}"
                               else "-₹${currencyFmt.format(kotlin.math.abs(netFlow))}"
        // The colour uses the same netFlow >= 0 test as the sign, so a "+" amount is always green
        // and a "-" amount red.
        Text("Net Flow $netFlowFormatted",
            color = if (netFlow >= 0) StatusGreen else StatusRed,
            fontSize=11.sp, fontWeight=FontWeight.SemiBold)
    }
}
