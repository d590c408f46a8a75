package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.PenaltyChargeRequest
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary

// The pieces ApplyPenaltyChargeModalDialogContent is drawn from. The form values are the
// caller's state holders; these only read and write them.

/** White title row of the dialog's navy header; [dirty] is the caller's change mask, unused. */
@Composable
internal fun DialogHeaderContent(onDismiss: () -> Unit, @Suppress("UNUSED_PARAMETER") dirty: Int) {
    // SpaceBetween pushes the close icon to the right end of the row.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("Apply Penalty Charge", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Icon(
            Icons.Default.Close, "Close",
            Modifier.size(20.dp).clickable { onDismiss() },
            tint = Color.White.copy(alpha = 0.8f)
        )
    }
}

/**
 * Each callback class below only writes the caller's holder and does no checking. Validation is
 * left to SubmitPenaltyChargeAction.
 */
internal class SelectedOptionCallback(private val selectedOption: MutableState<DropdownOverdueOption?>) : (DropdownOverdueOption) -> Unit {
    override fun invoke(option: DropdownOverdueOption) {
        selectedOption.value = option
    }
}

/**
 * This only opens the menu. It closes when an item is picked in ChargeTypeMenuItems.
 */
internal class OpenChargeTypeMenu(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expanded.value = true
    }
}

/**
 * The raw text is kept as typed, partly typed numbers included. It is parsed only on submit.
 */
internal class PenaltyAmountChangeCallback(private val penaltyAmountStr: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        penaltyAmountStr.value = value
    }
}

internal class CollectedChangeCallback(private val isCollected: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        isCollected.value = checked
    }
}

/** The chosen charge type's label (its code when the list lacks it) and a drop-down arrow. */
@Composable
internal fun ChargeTypeLabelContent(chargeTypes: List<Pair<String, String>>, chargeType: MutableState<String>) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When chargeType holds a code missing from the list, that code is shown instead of a
        // blank label.
        val label = chargeTypes.find { it.first == chargeType.value }?.second ?: chargeType.value
        Text(label, color = SlateTextPrimary, fontSize = 13.sp)
        Icon(Icons.Default.ArrowDropDown, null)
    }
}

/** One menu item per (code, label); picking one stores the code and closes the menu. */
@Composable
internal fun ChargeTypeMenuItems(
    chargeTypes: List<Pair<String, String>>,
    chargeType: MutableState<String>,
    expanded: MutableState<Boolean>,
) {
    // Every item both stores its code and closes the menu. Duplicate codes would show as separate
    // items setting the same value.
    chargeTypes.forEach { (code, label) ->
        DropdownMenuItem(
            text = { Text(label, fontSize = 13.sp) },
            onClick = {
                chargeType.value = code
                expanded.value = false
            }
        )
    }
}

/**
 * Checks the account and the amount, in that order, and sets one error message; when both are
 * good it clears the error and hands the request on.
 */
internal class SubmitPenaltyChargeAction(
    private val onSubmit: (PenaltyChargeRequest) -> Unit,
    private val selectedOption: MutableState<DropdownOverdueOption?>,
    private val formError: MutableState<String?>,
    private val penaltyAmountStr: MutableState<String>,
    private val chargeType: MutableState<String>,
    private val isCollected: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The installment comes from the chosen option, which is the loan's oldest overdue
        // installment.
        val installmentId = selectedOption.value?.installmentId
        // The text is trimmed before parsing, so " 250 " reads as 250.0, while "" or "abc" read as
        // null.
        val amount = penaltyAmountStr.value.trim().toDoubleOrNull()
        when {
            // The account is checked first, so with both fields bad only this message shows.
            installmentId == null -> formError.value = "Please select an overdue account."
            // Zero and negative amounts are rejected along with text that doesn't parse.
            amount == null || amount <= 0 -> formError.value = "Please enter a valid penalty amount."
            else -> {
                // The error is cleared before onSubmit, so a failure reported by the caller can
                // set it again.
                formError.value = null
                onSubmit(PenaltyChargeRequest(installmentId, chargeType.value, amount, isCollected.value))
            }
        }
    }
}
