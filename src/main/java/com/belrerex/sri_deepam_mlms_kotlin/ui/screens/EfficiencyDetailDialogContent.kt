/*
 * Renders the detail body for one CollectionEfficiencyRow as a callable composable. It shows a
 * header with the centre and branch names and a close icon, then a divider, label/value rows for
 * the amounts and the efficiency rate, and a full-width button. Money values go through the
 * injected DecimalFormat with a rupee sign in front. Both the close icon and the button call the
 * same onDismiss, so the caller decides how the view is hidden. Because the class implements a
 * @Composable function type, an instance can be passed wherever composable content is expected.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionEfficiencyRow

import java.text.DecimalFormat

import kotlin.math.max
import kotlin.math.round
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BorderColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary

class EfficiencyDetailDialogContent internal constructor(
	private val row: CollectionEfficiencyRow,
	private val currencyFmt: DecimalFormat,
	private val onDismiss: () -> Unit
) : @Composable () -> Unit {

    @Composable
	override fun invoke() {
        // The column scrolls vertically so the lower rows and the button stay reachable when the
        // space is shorter than the content; rememberScrollState keeps the position across
        // recompositions.
        Column(
                modifier = Modifier.padding(20.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    // The header falls back to fixed text when the names are null, while the
                    // detail rows below show "-" for the same nulls.
                    Text(
                            text = row.centreName ?: "Centre Demand & Sync",
                            color = TextPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                    )
                    Text(
                            text = row.branchName ?: "Branch",
                            color = TextSecondary,
                            fontSize = 12.sp
                    )
                }
                // Passing null as the content description leaves the icon without a spoken label.
                IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, null) }
            }

            Divider(color = BorderColor)

            DetailItem("Branch", row.branchName ?: "-")
            DetailItem("Centre", row.centreName ?: "-")
            DetailItem("Target Collection Due", "₹${currencyFmt.format(row.totalDue)}")
            DetailItem("Total Paid / Collected", "₹${currencyFmt.format(row.totalPaid)}")
            // The difference is clamped at zero, so overpayment never shows as a negative amount:
            // due 1000 and paid 1200 gives max(0.0, -200.0) = 0.
            DetailItem(
                "Outstanding Variance",
                    "₹${currencyFmt.format(max(0.0, row.totalDue - row.totalPaid))}"
            )

            // kotlin.math.round sends ties to the even integer before the Int conversion, so 72.5
            // shows 72% and 73.5 shows 74%; the value is printed as stored, without scaling by
            // 100.
            DetailItem("Sync Efficiency Rate", "${round(row.efficiency).toInt()}%")

            Spacer(Modifier.height(8.dp))
            Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = BrandPrimary)
            ) { Text("Dismiss Dashboard") }
        }
    }
}
