/*
 * Renders one member's row in a selectable collection list, with a checkbox, name and code details
 * on the left and the formatted rupee amount on the right. The checkbox shows isChecked but writes
 * into the shared selectedMemberIds map under mid. The caller must therefore read isChecked from
 * that map for a click to show as a tick.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

import java.text.NumberFormat

@Composable
internal fun MemberCheckboxContent(
        currencyFormat: NumberFormat,
        amount: Double,
        isChecked: Boolean,
        selectedMemberIds: SnapshotStateMap<Int, Boolean>,
        mid: Int,
        target: CollectionTarget
) {
    // SpaceBetween pins the amount to the right edge, whatever the width of the left-hand group.
    Row(
            modifier =
                    Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
        ) {
            // Toggles this member's selection in the shared map
            val onCheckedChange = remember(selectedMemberIds, mid) {
                { checked: Boolean -> selectedMemberIds[mid] = checked }
            }
            // The remembered callback is rebuilt only when the map or mid changes. Unchecking
            // stores false under mid rather than removing the key.
            Checkbox(
                    checked = isChecked,
                    onCheckedChange = onCheckedChange,
                    colors = CheckboxDefaults.colors(checkedColor = navy)
            )
            Column {
                // A null name falls back to "Member".
                Text(
                        text = target.memberName ?: "Member",
                        color = Color(0xFF0B1C30),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                )
                // The code uses displayMemberCode, then memberCode, then "ID". For example, a null
                // display code with memberCode "M12" and a null installment gives "M12 • Inst: 1".
                Text(
                        text =
                                "${target.displayMemberCode ?: target.memberCode ?: "ID"} • Inst: ${target.installmentNumber ?: "1"}",
                        color = Color(0xFF64748B),
                        fontSize = 11.sp
                )
            }
        }
        // The rupee sign is put in front of whatever text currencyFormat produces for amount.
        Text(
                text = "₹${currencyFormat.format(amount)}",
                color = navy,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold
        )
    }
}
