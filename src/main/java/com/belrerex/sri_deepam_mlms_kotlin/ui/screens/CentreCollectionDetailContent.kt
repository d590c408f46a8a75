/*
 * Shows a scrollable detail panel for one centre collection summary row. It has a header with the
 * centre name and code, then label and value rows drawn through DetailItem, then a full-width
 * Close button. The header icon and the bottom button both call the same onDismiss callback. Null
 * fields fall back to placeholder text or zero, and amounts are formatted with the caller's
 * DecimalFormat behind a rupee sign.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreCollectionSummaryRow
import java.text.DecimalFormat
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BorderColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary

@Composable
    internal fun CentreCollectionDetailContent(
        row: CentreCollectionSummaryRow,
        format: DecimalFormat,
        onDismiss: () -> Unit
    ) {
        // Padding comes before verticalScroll, so the 20dp inset stays fixed while the content
        // scrolls inside it. spacedBy puts 12dp between every child, the Divider included.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    // The header uses descriptive placeholders when the name or code is null,
                    // while the detail rows below show "-" for the same nulls.
                    Text(row.centreName ?: "Centre Collection Details", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = TextPrimary)
                    Text(row.centreCode ?: "Centre Code", fontSize = 12.sp, color = TextSecondary)
                }
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Filled.Close, null, tint = TextPrimary, modifier = Modifier.size(20.dp))
                }
            }
            Divider(color = BorderColor)

            DetailItem("Centre Name", row.centreName ?: "-")
            DetailItem("Centre Code", row.centreCode ?: "-")
            DetailItem("Meeting Day & Time", row.meetingTime ?: "-")
            DetailItem("Branch", row.branchName ?: "-")
            DetailItem("Field Officer", row.fieldManagerName ?: "-")
            // Only null falls through the Elvis chain. A dueCount of 0 still wins over
            // collectionCount, while dueCount null with collectionCount 5 shows "5", and both null
            // shows "0".
            DetailItem("Due / Collection Count", "${row.dueCount ?: row.collectionCount ?: 0}")
            // A null amount is formatted as 0.0, so the exact text depends on the pattern of the
            // supplied format.
            DetailItem("Due Amount", "₹${format.format(row.dueAmount ?: 0.0)}")
            DetailItem("Previous Due", "₹${format.format(row.overdueAmount ?: 0.0)}")
            DetailItem("Total Amount", "₹${format.format(row.totalAmount ?: 0.0)}")
            // This row appears only for a positive dueAmount, so null or zero hides it. It repeats
            // the Due Amount value.
            if ((row.dueAmount ?: 0.0) > 0) {
                DetailItem("Target Demand Amount", "₹${format.format(row.dueAmount ?: 0.0)}")
            }

            // These 8dp add to the column's 12dp spacing, giving a 20dp gap above the button.
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = BrandPrimary)
            ) {
                Text("Close")
            }
        }
    }
