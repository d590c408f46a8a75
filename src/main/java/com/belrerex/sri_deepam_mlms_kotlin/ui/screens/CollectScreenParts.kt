/*
 * Helpers and small composables for the collect screen's member rows, cash handover card,
 * verification dialog and centre summary. The money helpers (denominationSubtotal,
 * collectionAmount) are plain functions, so the rows and the callers' totals derive amounts the
 * same way. The denomination row handlers copy the caller's list and hand the new list to
 * onChange. They do nothing unless the user is a field manager, and DenominationInputRow only
 * forwards its field events to them. MemberCollectionRow reports submit and verify actions upward
 * instead of performing them, and the toggle classes write into a Boolean state owned by the
 * caller.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenomRowItem
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.AppStatusBadge
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import java.text.NumberFormat
import kotlin.math.round

/**
 * A shared amber accent, internal so other files in this module can use it.
 */
internal val Saffron = Color(0xFFF59E0B)

/**
 * Largest note first. "Coins" is the one entry whose quantity is a rupee amount rather than a note
 * count.
 */
private val denominationOptions = listOf("500", "200", "100", "50", "20", "10", "5", "Coins")

/** Rupees a denomination row stands for: notes count times their face value, coins by value. */
internal fun denominationSubtotal(row: DenomRowItem): Double {
    // Stripping "₹" lets a stored "₹500" and a picked "500" give the same face value.
    val denom = row.denomination.removePrefix("₹").trim()
    // A blank, non-numeric or out-of-Int-range quantity counts as 0.
    val qty = row.quantity.toIntOrNull() ?: 0
    // Examples: "₹200" with quantity "3" gives 600.0, "Coins" with "45" gives 45.0, and a
    // denomination that does not parse gives 0.0.
    return if (denom.equals("Coins", ignoreCase = true)) qty.toDouble() else qty * (denom.toDoubleOrNull() ?: 0.0)
}

/** What a member pays for a target: the total if given, else the instalment plus savings (100 if unset). */
internal fun collectionAmount(t: CollectionTarget): Double =
    t.totalCollectionAmount ?: ((t.targetAmount ?: t.dueAmount ?: 0.0) + (t.savingsDepositAmount ?: 100.0))

/** The plan's status filter: "All statuses"/"ALL" keep every target, "PAID"/"Verified" the paid ones. */
internal fun matchesStatusFilter(status: String?, filter: String): Boolean = when (filter.uppercase()) {
    "ALL", "ALL STATUSES" -> true
    "PAID", "VERIFIED" -> status == "PAID"
    else -> status.equals(filter, ignoreCase = true)
}

// Row handlers of the cash handover card; only a field manager's rows change.
internal fun updateDenominationRow(isFieldManager: Boolean, rows: List<DenomRowItem>, onChange: (List<DenomRowItem>) -> Unit, index: Int, row: DenomRowItem): (String) -> Unit =
    { qty -> if (isFieldManager) onChange(rows.toMutableList().also { it[index] = row.copy(quantity = qty) }) }

/**
 * Replaces the row at index in a copy of the list. The index must lie inside rows, or the list
 * assignment throws.
 */
internal fun editDenominationRow(isFieldManager: Boolean, rows: List<DenomRowItem>, onChange: (List<DenomRowItem>) -> Unit, index: Int, row: DenomRowItem): (String) -> Unit =
    { denom -> if (isFieldManager) onChange(rows.toMutableList().also { it[index] = row.copy(denomination = denom) }) }

/**
 * Removes by position. An index outside the list leaves every row in place but still calls
 * onChange with an equal copy.
 */
internal fun removeDenominationRow(isFieldManager: Boolean, rows: List<DenomRowItem>, onChange: (List<DenomRowItem>) -> Unit, index: Int): () -> Unit =
    { if (isFieldManager) onChange(rows.filterIndexed { i, _ -> i != index }) }

/**
 * One denomination line: note picker, quantity (the amount for coins), subtotal and remove. A
 * read-only line shows its quantity as text.
 */
@Composable
internal fun DenominationInputRow(
    row: DenomRowItem,
    onUpdate: (String) -> Unit = {},
    onEdit: (String) -> Unit = {},
    onRemove: () -> Unit = {},
    enabled: Boolean = true
) {
    // Each row remembers its own menu state by its position in the composition.
    val expanded = remember { mutableStateOf(false) }
    val denom = row.denomination.removePrefix("₹").trim()
    // Coins are shown without a rupee sign. Every other denomination is shown as ₹ plus the
    // stripped value.
    val label = if (denom.equals("Coins", ignoreCase = true)) "Coins" else "₹$denom"
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The picker, quantity and subtotal share the width 5 : 4 : 3.5, with the remove button
        // after them.
        Box(Modifier.weight(5f)) {
            // With enabled false the surface ignores taps, so a read-only row cannot open the
            // picker.
            Surface(
                onClick = { expanded.value = true }, enabled = enabled, shape = RoundedCornerShape(8.dp),
                color = Color.White, border = BorderStroke(1.dp, Color(0xFFCBD5E1))
            ) {
                Text(label, Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 14.dp), color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
            DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                // onEdit receives the bare option, such as "500" without ₹. denominationSubtotal
                // accepts both forms.
                denominationOptions.forEach { d ->
                    DropdownMenuItem(text = { Text(if (d == "Coins") d else "₹$d") }, onClick = { expanded.value = false; onEdit(d) })
                }
            }
        }
        Spacer(Modifier.width(6.dp))
        if (enabled) {
            // Non-digits are dropped before onUpdate, so typing "1a2" stores "12" and the quantity
            // never holds a sign or decimal point.
            OutlinedTextField(
                value = row.quantity, onValueChange = { onUpdate(it.filter(Char::isDigit)) }, modifier = Modifier.weight(4f),
                singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        } else {
            Text(
                row.quantity, Modifier.weight(4f).border(1.dp, Color(0xFFCBD5E1), RoundedCornerShape(8.dp)).padding(vertical = 14.dp),
                color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center
            )
        }
        // The subtotal is truncated to whole rupees for display. For example, 45.0 shows as ₹45.
        Text("₹${denominationSubtotal(row).toLong()}", Modifier.weight(3.5f).padding(start = 6.dp), color = Color(0xFF0F172A), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        // Only an editable row can be removed. A read-only row keeps its width without the button.
        if (enabled) {
            IconButton(onClick = onRemove, modifier = Modifier.size(28.dp)) { Icon(Icons.Default.Close, "Remove $label") }
        }
    }
}

/**
 * Shows the whole-rupee amount it is given. It does not compute it.
 */
@Composable
internal fun ExpectedAmountContent(expectedHandoverAmount: Int) {
    Row(Modifier.fillMaxWidth().padding(12.dp), Arrangement.SpaceBetween, Alignment.CenterVertically) {
        Column {
            Text("Expected amount", color = Color(0xFF334155), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            Text("Collected today, not yet handed over", color = Color(0xFF94A3B8), fontSize = 10.5.sp)
        }
        Text("₹$expectedHandoverAmount", color = Navy, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Draws CollectPieces.addDenominationButton through CollectPiece with the current composer.
 */
@Composable
internal fun AddDenominationContent() = CollectPiece(CollectPieces.addDenominationButton)

@Composable
internal fun RemarksPlaceholder() = CollectPiece(CollectPieces.remarksPlaceholder)

/**
 * Field managers get their message whatever the tab, and only the "verify" tab changes the text
 * for everyone else.
 */
@Composable
internal fun EmptyCentreMessage(isFieldManager: Boolean, activeCollectTab: String) {
    val text = when {
        isFieldManager -> "No collections scheduled for this centre."
        activeCollectTab == "verify" -> "No collections awaiting verification."
        else -> "No verified collections yet."
    }
    Text(text, Modifier.fillMaxWidth().padding(24.dp), color = Color.Gray, fontSize = 13.sp)
}

/**
 * A member's target in the centre detail and the member-wise list: a field manager submits an
 * uncollected one (through the caller's confirmation), anyone else verifies a submitted one.
 */
@Composable
internal fun MemberCollectionRow(
    target: CollectionTarget,
    isFieldManager: Boolean,
    isProcessing: Boolean,
    currencyFmt: NumberFormat,
    onVerifyMemberCollection: (CollectionTarget, Double) -> Unit,
    setTargetForConfirm: (Triple<CollectionTarget, Double, Long>) -> Unit
) {
    // Example: with no total, a target of 500.0 and no savings amount, the amount is 600.0.
    val exactAmt = collectionAmount(target)
    // kotlin.math.round rounds halves to the even neighbour, so 600.5 becomes 600 and 601.5
    // becomes 602. Only this rounded value is shown.
    val totalVal = round(exactAmt).toLong()
    // SUBMITTED and PAID both count as collected, so a field manager cannot submit either one
    // again.
    val collected = target.status == "SUBMITTED" || target.status == "PAID"
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E8F0))) {
        Row(Modifier.padding(12.dp), Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(target.memberName ?: "Member", color = Color(0xFF0B1C30), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text("${target.displayMemberCode ?: target.memberCode ?: "ID"} • Inst: ${target.installmentNumber ?: "1"} • Due ${target.dueDate ?: "-"}", color = Color(0xFF64748B), fontSize = 11.sp)
                Text("₹${currencyFmt.format(totalVal)}", color = Navy, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
            when {
                // Any other status, null included, gives a field manager the Submit button. The
                // caller gets the target, the exact amount and the rounded amount, and asks for
                // confirmation.
                isFieldManager && !collected -> Button(
                    onClick = { setTargetForConfirm(Triple(target, exactAmt, totalVal)) }, enabled = !isProcessing,
                    shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2563EB))
                ) { Text("Submit") }
                // Verify is offered only on SUBMITTED and is sent the exact, unrounded amount. A
                // PAID target falls through to the status badge.
                !isFieldManager && target.status == "SUBMITTED" -> Button(
                    onClick = { onVerifyMemberCollection(target, exactAmt) }, enabled = !isProcessing,
                    shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF059669))
                ) { Text("Verify") }
                else -> AppStatusBadge(target.status)
            }
        }
    }
}

/**
 * Flips the caller's flag on each call.
 */
internal class ToggleVerifiedClick(private val verified: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { verified.value = !verified.value }
}

/**
 * Sets the caller's flag to the value it is given, instead of flipping it.
 */
internal class ToggleVerifiedChange(private val verified: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) { verified.value = checked }
}

/**
 * The exact amount is formatted as given, with no rounding, unlike the whole-rupee figure in the
 * member row.
 */
@Composable
internal fun SingleCollectionVerificationSurface(target: CollectionTarget, currencyFmt: NumberFormat, exactAmount: Double) {
    Column(Modifier.padding(12.dp), Arrangement.spacedBy(3.dp)) {
        Text("${target.memberName ?: "-"} (${target.displayMemberCode ?: target.memberCode ?: "-"})", color = Color(0xFF0F172A), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Text("${target.centreName ?: "-"} · Group ${target.groupNumber ?: "-"} · Inst ${target.installmentNumber ?: "-"}", color = Color(0xFF64748B), fontSize = 11.5.sp)
        Text("Collected: ₹${currencyFmt.format(exactAmount)}", color = Color(0xFF059669), fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Missing fields show "-", except centre time, which is left blank.
 */
@Composable
internal fun CentreSummaryContent(centre: Centre) {
    Column(Modifier.fillMaxWidth().padding(12.dp), Arrangement.spacedBy(2.dp)) {
        Text("Centre Summary", color = Navy, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        // trim drops the trailing space left when centreTime is null. For example, it gives
        // "Collection day: Monday".
        Text("Collection day: ${centre.collectionDay ?: "-"} ${centre.centreTime ?: ""}".trim(), color = Color(0xFF434651), fontSize = 12.sp)
        Text("Field manager: ${centre.fieldManagerName ?: "-"}", color = Color(0xFF434651), fontSize = 12.sp)
        Text("Branch: ${centre.branchName ?: "-"}", color = Color(0xFF434651), fontSize = 12.sp)
    }
}
