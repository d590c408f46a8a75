/*
 * Renders an opening-balance block: a header row with a small bold label and an info icon, then
 * the amount with a rupee sign, then a caption. The caller supplies the DecimalFormat, so grouping
 * and decimal places come from it.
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

/**
 * As an extension on ColumnScope, it can only be called from inside a Column's content.
 */
@Composable
fun ColumnScope.CreditDebitOpeningBalance(currencyFmt: DecimalFormat, openingBal: Double) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // SpaceBetween plus fillMaxWidth pushes the label to the left edge and the icon to the
        // right edge.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("OPENING BALANCE", color = Slate500, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
            // A null contentDescription marks the icon as decorative for accessibility services.
            Icon(Icons.Outlined.Info, contentDescription = null, tint = Slate400, modifier = Modifier.size(13.dp))
        }
        // The spacedBy gaps on either side add to this, giving 10 dp between the header row and
        // the amount.
        Spacer(Modifier.height(2.dp))
        // The rupee sign is added outside the formatter. With the pattern "#,##0.00", 12345.5
        // shows as ₹12,345.50 and -50 as ₹-50.00.
        Text("₹${currencyFmt.format(openingBal)}", color = Brand900, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text("Initial base", color = Slate400, fontSize = 11.sp)
    }
}
