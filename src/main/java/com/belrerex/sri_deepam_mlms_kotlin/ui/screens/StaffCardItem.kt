/*
 * Renders a white, bordered card headed "FIELD STAFF PERFORMANCE" with one row per staff summary,
 * showing name, centre and transaction counts on the left and the collected amount on the right.
 * The list and the number formatter come in through the constructor, so one instance draws the
 * same data each time it is invoked from a lazy list item.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodStaffSummaryDto
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

// ── Field staff performance card item ──
internal class StaffCardItem(
    private val staffList: List<EodStaffSummaryDto>,
    private val currencyFmt: java.text.DecimalFormat
) {
    /**
     * Being an operator invoke, an instance is called like a composable function, e.g.
     * staffCardItem(this) inside a LazyColumn item block.
     */
    @Composable
    operator fun invoke(item: androidx.compose.foundation.lazy.LazyItemScope) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                border = BorderStroke(1.dp, Color(0xFFE2E8F0))
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text("FIELD STAFF PERFORMANCE", color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
                    // Rows follow the list order; an empty list leaves just the header inside the
                    // card.
                    staffList.forEach { staff ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column {
                                // A missing name shows as "Staff", and missing centre or
                                // transaction counts show as 0, so a partly filled summary still
                                // draws a full row.
                                Text(staff.name ?: "Staff", color = navy, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                Text(
                                    "Centres: ${staff.assignedCentres ?: 0} · Txns: ${staff.collectionsCount ?: 0}",
                                    color = Color(0xFF64748B),
                                    fontSize = 11.sp
                                )
                            }
                            // A null amount is formatted as 0.0; the digits depend on the pattern
                            // of the supplied formatter, so with "#,##0.00" an amount of 12345.5
                            // would read ₹12,345.50.
                            Text("₹${currencyFmt.format(staff.collectedAmount ?: 0.0)}", color = Color(0xFF059669), fontSize = 13.5.sp, fontWeight = FontWeight.ExtraBold)
                        }
                        // The divider follows every row, including the last one.
                        Divider(color = Color(0xFFF8FAFC))
                    }
                }
            }
    }
}
