/*
 * Shows a summary block of money received: a green arrow icon with a caption, the total amount in
 * rupees, and a line giving the number of repayments. The three constructor values are fixed for
 * each instance. Content reads them on every composition and keeps no state of its own, so showing
 * new numbers takes a new instance.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallReceived
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.interFontFamily
import java.text.DecimalFormat

/** Total incoming content: labelled icon row, the formatted amount and the repayment count. */
class TotalIncomingContent(
    private val currencyFormat: DecimalFormat,
    private val totalIncoming: Double,
    private val installments: Int,
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // contentDescription is null, so screen readers skip the icon and rely on the
                // caption beside it.
                Icon(
                    imageVector = Icons.Default.CallReceived,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFF069669)
                )
                Text(
                    text = "TOTAL INCOMING",
                    color = Color(0xFF069669),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // toInt truncates toward zero before formatting, so 1234.99 is shown as ₹ followed by
            // 1234 in the caller's format pattern. Values beyond the Int range clamp to its
            // limits, and NaN becomes 0.
            Text(
                text = "₹${currencyFormat.format(totalIncoming.toInt())}",
                color = Color(0xFF069669),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = interFontFamily
            )
            // The count is inserted as is, so 0 reads "0 Repayments + Fee", and 1 still takes the
            // plural word.
            Text(
                text = "$installments Repayments + Fee",
                color = Color(0xFF44474D),
                fontSize = 10.5.sp
            )
        }
    }
}
