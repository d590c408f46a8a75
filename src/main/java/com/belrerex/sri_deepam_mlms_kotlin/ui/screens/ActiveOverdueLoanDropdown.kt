/*
 * Turns overdue installment records into one option per loan and shows them in a tappable field
 * with a drop-down menu. overdueOptions reduces the records, and ActiveOverdueLoanDropdown draws
 * the options it is handed. The open or closed state lives in one remembered MutableState that the
 * click, dismiss and select handlers all share. The choice itself is not stored here: the caller
 * keeps the selected member id and receives picks through onSelect.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextSecondary

/**
 * Picker of the active overdue loans: the field shows the option of [selectedMemberId] (or the
 * placeholder), and a tap opens the list of [options].
 */
@Composable
internal fun ActiveOverdueLoanDropdown(
    options: List<DropdownOverdueOption>,
    selectedMemberId: Int?,
    placeholder: String = "Select overdue account",
    onSelect: (DropdownOverdueOption) -> Unit,
) {
    // Remembered per call site, so the menu stays open or closed across recompositions until a
    // handler changes it.
    val expanded = remember { mutableStateOf(false) }
    // The lookup is by member id, not loan id. If a member has two overdue loans, the field shows
    // the first of their options in list order.
    val selected = options.find { it.memberId == selectedMemberId }
    // The menu is placed in the same Box as the field, so it opens anchored to the field.
    Box(modifier = Modifier.fillMaxWidth()) {
        // Keying remember on the state holder keeps the same handler object across recompositions
        // for as long as that holder is unchanged.
        Surface(
            modifier = Modifier.fillMaxWidth().clickable(onClick = remember(expanded) { OpenMemberDropdownAction(expanded) }),
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFFF8FAFC),
            border = BorderStroke(1.dp, Color(0xFFCBD5E1)),
        ) {
            // The content box takes the spare width through weight, which keeps the arrow pinned
            // to the right edge.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives this box whatever width is left after the arrow icon.
                Box(Modifier.weight(1f)) {
                    // A selected option is drawn with the same content as its menu item, so the
                    // field and the list look alike.
                    if (selected != null) DropdownOptionContent(selected).Content()
                    else Text(placeholder, color = SlateTextSecondary, fontSize = 13.sp, modifier = Modifier.padding(14.dp))
                }
                // The arrow has no content description because the whole surface is the tap
                // target.
                Icon(Icons.Default.ArrowDropDown, null, modifier = Modifier.padding(end = 8.dp))
            }
        }
        // The dismiss handler shares the expanded holder with the open action, so a tap outside
        // closes what a tap on the field opened.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = remember(expanded) { DropdownCollapse(expanded) },
            modifier = Modifier.fillMaxWidth(0.9f).background(Color.White),
        ) {
            // An empty list still opens a menu, showing this message. The loop below then adds
            // nothing.
            if (options.isEmpty()) Text("No active overdue loans", color = SlateTextSecondary, fontSize = 13.sp, modifier = Modifier.padding(14.dp))
            // Each item's handler gets onSelect, its own option and the shared state, so picking
            // can both report the option and close the menu.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { DropdownOptionContent(option).Content() },
                    onClick = DropdownOptionSelectAction(onSelect, option, expanded),
                )
            }
        }
    }
}

/**
 * One option per loan with overdue installments: the amount is the loan's whole overdue, and the
 * installment is its oldest overdue one (the one a penalty charge is put on).
 */
internal fun overdueOptions(records: List<OverdueRecordResponse>): List<DropdownOverdueOption> =
    records.sortedBy { it.installmentNumber }.groupBy { it.loanId }.map { (loanId, recs) ->
        val first = recs.first()
        // Records are sorted by installment number before grouping, and groupBy keeps that order
        // inside each group, so first is the loan's lowest-numbered record. Options come out in
        // order of each loan's lowest installment number. For example, loan 7 with installments 3
        // (250.0 overdue) and 5 (400.5) gives installment 3 and amount 650.5, which toInt
        // truncates to 650.
        DropdownOverdueOption(
            memberId = first.memberId, loanId = loanId,
            installmentId = first.installmentId, installmentNumber = first.installmentNumber,
            name = first.memberName ?: "-", code = first.memberCode ?: "-",
            amount = recs.sumOf { it.overdueAmount }.toInt()
        )
    }
