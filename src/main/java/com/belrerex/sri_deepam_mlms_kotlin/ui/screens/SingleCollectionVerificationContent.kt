/*
 * Lays out a scrollable verification card in which the caller's denomination breakdown is shown
 * read-only, and the user must tick an acknowledgement before confirming. The acknowledgement
 * lives in a caller-owned MutableState, so its value survives recomposition and can be reset by
 * the owner. The acknowledgement is written by both the row click and the checkbox, and it gates
 * the confirm button. The isProcessing flag disables the close, cancel and confirm controls
 * together. The confirm button hands back the same target and exactAmount it was given, so the
 * caller alone decides what confirming does.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenomRowItem
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessGreen

import java.text.NumberFormat

// Card content of the single collection verification dialog.
@Composable
internal fun ColumnScope.SingleCollectionVerificationContent(
    isPhysicalCashVerified: MutableState<Boolean>,
    isProcessing: Boolean,
    onDismiss: () -> Unit,
    target: CollectionTarget,
    currencyFmt: NumberFormat,
    exactAmount: Double,
    verifierRows: List<DenomRowItem>,
    onConfirm: (CollectionTarget, Double) -> Unit
) {
    // The vertical scroll lets a long denomination list and the buttons below it stay reachable
    // when the card is taller than the dialog.
    Column(
        modifier = Modifier.padding(18.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Verify Collection",
                color = Navy,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // Closing is blocked while isProcessing is true, so the dialog cannot be dismissed in
            // the middle of a confirmation.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.size(36.dp),
                enabled = !isProcessing
            ) {
                Icon(Icons.Default.Close, contentDescription = "Close")
            }
        }
        // The surface draws only the framed box; the target details and amount inside it are drawn
        // by the helper below.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = Color(4294507260L),
            border = BorderStroke(
                1.dp,
                Color(4293060848L)
            )
        ) {
            // Receives the raw Double exactAmount rather than the truncated Long used in the texts
            // of this function.
            SingleCollectionVerificationSurface(
                target,
                currencyFmt,
                exactAmount
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    text = "Cash Denominations Collected",
                    color = Navy,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Submitted notes & coins breakdown",
                    color = Color(4284773515L),
                    fontSize = 11.sp
                )
            }
            // The pill-shaped badge is built by applying background, border and then padding in
            // that order, so the padding falls inside both the fill and the outline.
            Box(
                modifier = Modifier
                    .background(
                        color = Color(4292672743L),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .border(
                        border = BorderStroke(
                            1.dp,
                            Color(4290508752L)
                        ),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .padding(
                        horizontal = 8.dp,
                        vertical = 4.dp
                    )
            ) {
                // exactAmount.toLong() drops any fraction before formatting, so 1500.75 is shown
                // as the currency formatter's rendering of 1500. The shown total can therefore be
                // lower than the value passed to onConfirm.
                Text(
                    text = "Total: ₹" + currencyFmt.format(exactAmount.toLong()),
                    color = Color(4279599165L),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Each row is passed enabled = false, so the breakdown can be seen here but not
            // edited.
            verifierRows.forEach { row ->
                DenominationInputRow(row, enabled = false)
            }
        }
        // Making the whole row clickable lets a tap on the label toggle the same state the
        // checkbox writes. The new value is the negation of the current one.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { isPhysicalCashVerified.value = !isPhysicalCashVerified.value },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // onCheckedChange assigns the value it receives rather than negating, so a tap on the
            // box and a tap on the row both end in one consistent flip.
            Checkbox(
                checked = isPhysicalCashVerified.value,
                onCheckedChange = { isPhysicalCashVerified.value = it }
            )
            // Uses the same truncated, formatted amount as the badge, so the acknowledged figure
            // matches the displayed total.
            Text(
                text = "I have received and physically verified the full cash amount of ₹" + currencyFmt.format(
                    exactAmount.toLong()
                ) + ".",
                color = Navy,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Medium
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The weights of 1.0 and 1.5 split the row width so that Cancel takes two fifths and
            // Confirm takes three fifths.
            OutlinedButton(
                onClick = onDismiss,
                modifier = Modifier.weight(1.0f),
                enabled = !isProcessing,
                shape = RoundedCornerShape(8.dp)
            ) {
                Text("Cancel")
            }
            // The button is enabled only when nothing is processing and the acknowledgement is
            // ticked. For example, isProcessing = false with the box unticked keeps it disabled.
            Button(
                onClick = { onConfirm(target, exactAmount) },
                modifier = Modifier.weight(1.5f),
                enabled = !isProcessing && isPhysicalCashVerified.value,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SuccessGreen
                )
            ) {
                // Only the isProcessing flag is passed, so the button's inner content can change
                // while a confirmation is under way.
                SingleCollectionVerificationDialogButtonContent(
                    isProcessing
                )
            }
        }
    }
}
