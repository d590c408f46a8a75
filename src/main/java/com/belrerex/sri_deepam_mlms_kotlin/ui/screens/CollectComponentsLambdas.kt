/*
 * Supplies the collect screen's fixed labels, headings and button contents as plain functions.
 * Each takes a Composer and a change mask, with a RowScope first for button contents, instead of
 * being @Composable. A function draws its text by calling a composable lambda directly with the
 * composer and mask it was given. The CollectPiece overloads connect these back to composable code
 * by passing currentComposer and a mask of 0. They must therefore be called only while a
 * composition is running.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CurrencyRupee
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy

// The fixed labels and icons of the collect screen that CollectPieces
// caches, in the compiled lambda form it calls them in: (composer, changed), after a RowScope for
// button contents. CollectPiece draws one of those cached lambdas where a composable slot is.

@Suppress("UNCHECKED_CAST")
private fun piece(composer: Composer, changed: Int, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit)(composer, changed)

// Kotlin's cast to a three-argument function type checks the arity a ComposableLambda reports (2),
// so RowScope contents are called through ComposableLambda itself.
private fun rowPiece(scope: RowScope, composer: Composer, changed: Int, content: @Composable RowScope.() -> Unit) {
    (content as ComposableLambda).invoke(scope, composer, changed)
}

/**
 * A mask of 0 tells the piece nothing about which inputs are unchanged. The content runs against
 * the composer of the composable that calls this.
 */
@Composable
internal fun CollectPiece(piece: (Composer, Int) -> Unit) = piece(currentComposer, 0)

/**
 * This overload is for button slots: the receiver is the button's RowScope, which is handed to the
 * lambda so its children are laid out in the button's row.
 */
@Composable
internal fun RowScope.CollectPiece(piece: ComposableLambda) {
    // ComposableLambda.invoke takes the scope, composer and mask directly. This avoids the arity
    // check that a cast to a three-argument function type would make.
    piece.invoke(this, currentComposer, 0)
}

/**
 * Only the weight is fixed. Colour and size come from the surrounding text style, so the tab or
 * chip that hosts the label decides them.
 */
@Composable
private fun PieceLabel(text: String) = Text(text, fontWeight = FontWeight.SemiBold)

// Tabs, dialog titles, field labels, chips and headings.
internal fun CollectionPlanTabPiece(composer: Composer, changed: Int) = piece(composer, changed) { PieceLabel("Collection Plan") }
internal fun VerifyTabPiece(composer: Composer, changed: Int) = piece(composer, changed) { PieceLabel("Verify") }
internal fun CashHandoverTabPiece(composer: Composer, changed: Int) = piece(composer, changed) { PieceLabel("Cash Handover") }
/**
 * The wording tells the user that leaving the field blank means the calculated amount is used.
 * That rule is applied by whoever reads the field, not here.
 */
internal fun CashReceivedLabelPiece(composer: Composer, changed: Int) = piece(composer, changed) {
    Text("Cash received (₹), blank for the calculated amount", color = Color(0xFF334155), fontSize = 12.sp)
}
internal fun VerifyCentreCollectionTitlePiece(composer: Composer, changed: Int) = piece(composer, changed) {
    Text("Verify Centre Collection", color = Navy, fontSize = 17.sp, fontWeight = FontWeight.Bold)
}
internal fun ConfirmSubmissionTitlePiece(composer: Composer, changed: Int) = piece(composer, changed) {
    Text("Confirm Submission", fontWeight = FontWeight.Bold)
}
internal fun RemarksPlaceholderPiece(composer: Composer, changed: Int) = piece(composer, changed) {
    Text("Add remarks (optional)", color = Color(0xFF94A3B8), fontSize = 13.sp)
}
/**
 * The row fills the width it is given and centres the icon and text. The slot it sits in therefore
 * decides how wide the tap area looks.
 */
internal fun AddDenominationButtonPiece(composer: Composer, changed: Int) = piece(composer, changed) {
    Row(Modifier.fillMaxWidth().padding(10.dp), Arrangement.Center, Alignment.CenterVertically) {
        Icon(Icons.Default.Add, null, Modifier.size(16.dp), tint = Color(0xFF2563EB))
        Spacer(Modifier.width(6.dp))
        Text("Add Denomination", color = Color(0xFF2563EB), fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
/**
 * The format is only shown in the label. Nothing here checks the typed date.
 */
internal fun FromDateLabelPiece(composer: Composer, changed: Int) = piece(composer, changed) { Text("From (yyyy-MM-dd)") }
internal fun ToDateLabelPiece(composer: Composer, changed: Int) = piece(composer, changed) { Text("To (yyyy-MM-dd)") }
internal fun CentreWiseChipPiece(composer: Composer, changed: Int) = piece(composer, changed) { Text("Centre-wise") }
internal fun MemberWiseChipPiece(composer: Composer, changed: Int) = piece(composer, changed) { Text("Member-wise") }
internal fun VerifiedChipPiece(composer: Composer, changed: Int) = piece(composer, changed) { Text("Verified") }
internal fun HandoverHistoryHeadingPiece(composer: Composer, changed: Int) = piece(composer, changed) {
    Text("HANDOVER HISTORY", color = Color(0xFF64748B), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
internal fun PendingHandoversHeadingPiece(composer: Composer, changed: Int) = piece(composer, changed) {
    Text("PENDING HANDOVERS", color = Color(0xFF64748B), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

// Button contents.
internal fun CancelButtonPiece(scope: RowScope, composer: Composer, changed: Int) = rowPiece(scope, composer, changed) { Text("Cancel") }
/**
 * Like every button piece, this passes the button's own scope through, so the text is placed by
 * the button's content row.
 */
internal fun SubmitButtonPiece(scope: RowScope, composer: Composer, changed: Int) = rowPiece(scope, composer, changed) { Text("Submit") }
/**
 * All three children go into the button's RowScope, which lines them up horizontally. The spacer
 * is the gap between icon and text.
 */
internal fun FiltersButtonPiece(scope: RowScope, composer: Composer, changed: Int) = rowPiece(scope, composer, changed) {
    Icon(Icons.Default.FilterList, null, Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text("Filters", fontSize = 13.sp, fontWeight = FontWeight.Bold)
}
internal fun ApplyButtonPiece(scope: RowScope, composer: Composer, changed: Int) = rowPiece(scope, composer, changed) { Text("Apply") }
internal fun ResetButtonPiece(scope: RowScope, composer: Composer, changed: Int) = rowPiece(scope, composer, changed) { Text("Reset") }
internal fun ApproveButtonPiece(scope: RowScope, composer: Composer, changed: Int) = rowPiece(scope, composer, changed) { Text("Approve") }
internal fun RejectButtonPiece(scope: RowScope, composer: Composer, changed: Int) = rowPiece(scope, composer, changed) { Text("Reject") }

/** Icon of the TOTAL DUE summary card (TotalDueFooter). */
internal object ComposableSingletonsCollectScreen {
    /**
     * Being a property of an object, the lambda is created once and reused by every call that
     * draws the TOTAL DUE card.
     */
    val totalDueIcon: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The centred box fills the card's icon slot, so the slot's size sets where the 15 dp
            // icon sits.
            Icon(Icons.Default.CurrencyRupee, null, Modifier.size(15.dp), tint = Color(0xFF2563EB))
        }
    }
}
