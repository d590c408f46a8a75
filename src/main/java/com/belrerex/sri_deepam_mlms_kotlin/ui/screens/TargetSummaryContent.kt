/*
 * Renders a read-only summary card for one collection target. It shows the member name and code,
 * then the centre and group, a divider, and a row with the total to collect. The total is
 * formatted with the caller's NumberFormat and gets a rupee prefix. Missing member or group fields
 * show "-". The card holds no state of its own, and every value comes from its parameters.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import java.text.NumberFormat

@Composable

internal fun TargetSummaryContent(

    target: CollectionTarget,

    centre: Centre,

    format: NumberFormat,

    totalVal: Long

) {

        Column(

            modifier = Modifier.padding(10.dp),

            verticalArrangement = Arrangement.spacedBy(3.dp),

            horizontalAlignment = Alignment.Start

        ) {

            // A null member name shows as "-" rather than the literal text "null" that the string
            // template would print.
            val memName = target.memberName ?: "-"

            // Prefer the display code, fall back to the raw member code
            val memCode = target.displayMemberCode ?: target.memberCode ?: "-"

            Text("Member: $memName ($memCode)", color = Color(0xFF0F172A), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)

            // Only the group number falls back to "-". The centre name is printed exactly as
            // given.
            Text("Centre: ${centre.name} · Group ${target.groupNumber ?: "-"}", color = Color(0xFF64748B), fontSize = 11.5.sp)

            Divider(modifier = Modifier.padding(vertical = 4.dp), thickness = 0.5.dp, color = Color(0xFFE2E8F0))

            // SpaceBetween pushes the label to the left edge and the amount to the right edge.
            Row(

                modifier = Modifier.fillMaxWidth(),

                horizontalArrangement = Arrangement.SpaceBetween,

                verticalAlignment = Alignment.Top

            ) {

                Text("Total Amount to Collect:", color = Color(0xFF0F172A), fontSize = 12.sp, fontWeight = FontWeight.Bold)

                // The rupee sign is added here, not by the format. For example, 12500 with a
                // grouping formatter shows as ₹12,500.
                Text("₹${format.format(totalVal)}", color = Color(0xFF2563EB), fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)

            }

        }

}
