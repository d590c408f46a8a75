/*
 * Renders a cash handover form from values the caller holds: a title, the expected amount, one
 * editable row per denomination, the total, optional remarks and a submit button. The class keeps
 * no state of its own. Every edit is reported through the callbacks passed to the constructor, so
 * the caller must update its list, remarks and total and recompose for changes to appear. The
 * isFieldManager flag switches the whole form between an editable submission view and a read-only
 * breakdown.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DenomRowItem

/**
 * Holds only constructor values, so each recomposition needs a fresh instance built from the
 * caller's current rows, remarks, total and submitting flag.
 */
internal class CashHandoverContent(
    private val isFieldManager: Boolean,
    private val handoverRemarks: String,
    private val isSubmittingHandover: Boolean,
    private val totalHandoverAmount: Double,
    private val expectedHandoverAmount: Int,
    private val denominationRows: List<DenomRowItem>,
    private val onDenominationRowsChange: (List<DenomRowItem>) -> Unit,
    private val onHandoverRemarksChange: (String) -> Unit,
    private val onSubmitHandover: (Double, List<DenomRowItem>, String) -> Unit
) {
  /**
   * Declared as an extension operator on ColumnScope, so it can only be called from inside a
   * parent column's content, for example as `content()` within a Column block.
   */
  @Composable
  public operator fun ColumnScope.invoke() {
      Column(modifier=(Modifier.padding(16.dp))) {
        Row(modifier=(Modifier.fillMaxWidth()), horizontalArrangement=(Arrangement
            .spacedBy(6.dp)), verticalAlignment=(Alignment.CenterVertically)) {
          // One flag sets both the title and editability. A field manager sees a submission form,
          // and anyone else sees the same layout read-only.
          Text(text=(if (isFieldManager) "Submit Cash Handover" else "Cash Handover Breakdown"),
              color=(Color(0xFF071C3D)), fontSize=(16.sp), fontWeight=(FontWeight.Bold), style=(MaterialTheme.typography.titleMedium))
          Icon(imageVector=(Icons.Default.Info), contentDescription=("Info"),
              modifier=(Modifier.size(16.dp)), tint=(Color(0xFF94A3B8)))
        }
        Spacer(modifier=(Modifier.height(14.dp)))
        Surface(modifier=(Modifier.fillMaxWidth()), shape=(RoundedCornerShape(12.dp)),
            color=(Color(0xFFF8FAFC)), border=(BorderStroke(1.dp, Color(0xFFF1F5F9)))) {
          ExpectedAmountContent(expectedHandoverAmount)
        }
        Spacer(modifier=(Modifier.height(14.dp)))
        // The weights 5, 4 and 3.5 add up to 12.5, so the columns take 40%, 32% and 28% of the row
        // width. DenominationInputRow should use the same split so its cells line up under these
        // headings.
        Row(modifier=(Modifier.fillMaxWidth().padding(horizontal = 6.dp)), verticalAlignment=(Alignment
            .Bottom)) {
          Text(text=("DENOMINATION"), modifier=(Modifier.weight(5.0.toFloat())), color=(Color(0xFF94A3B8)),
              fontSize=(10.sp), fontWeight=(FontWeight.Bold), letterSpacing=(0.5).sp)
          Text(text=("QUANTITY /\nAMOUNT"), modifier=(Modifier.weight(4.0.toFloat())),
              color=(Color(0xFF94A3B8)), fontSize=(10.sp), fontWeight=(FontWeight.Bold), letterSpacing=(0.5).sp,
              lineHeight=(12).sp)
          Text(text=("SUBTOTAL"), modifier=(Modifier.weight(3.5.toFloat()).padding(start = 6.dp)),
              color=(Color(0xFF94A3B8)), fontSize=(10.sp), fontWeight=(FontWeight.Bold), letterSpacing=(0.5).sp)
        }
        Spacer(modifier=(Modifier.height(8.dp)))
        Column(verticalArrangement=(Arrangement.spacedBy(8.dp))) {
          // Each row gets its own update, edit and remove callbacks. These are built from the
          // current list, the index and the row, so they refer to this composition's list. The
          // rows accept input only when the viewer is a field manager.
          denominationRows.forEachIndexed { index, row ->
            DenominationInputRow(row=(row), onUpdate=(updateDenominationRow(isFieldManager,
                denominationRows, onDenominationRowsChange, index, row)), onEdit=(editDenominationRow(isFieldManager,
                denominationRows, onDenominationRowsChange, index, row)), onRemove=(removeDenominationRow(isFieldManager,
                denominationRows, onDenominationRowsChange, index)), enabled=(isFieldManager))
          }
        }
        // The control for adding a row appears only for field managers. Its click handler is built
        // from the current list and the change callback.
        if (isFieldManager) {
          Spacer(modifier=(Modifier.height(10.dp)))
          Surface(onClick=(AddDenominationRow(denominationRows, onDenominationRowsChange)),
              shape=(RoundedCornerShape(8.dp)), color=(Color(0xFFEFF6FF)), border=(BorderStroke(1.dp,
              Color(0xFFBFDBFE)))) {
            AddDenominationContent()
          }
        }
        Spacer(modifier=(Modifier.height(16.dp)))
        Column(modifier=(Modifier.fillMaxWidth())) {
          Text(text=("Total handover amount"), color=(Color(0xFF334155)), fontSize=(12.sp),
              fontWeight=(FontWeight.SemiBold))
          Spacer(modifier=(Modifier.height(6.dp)))
          Surface(modifier=(Modifier.fillMaxWidth()), shape=(RoundedCornerShape(12.dp)),
              color=(Color(0xFFF8FAFC)), border=(BorderStroke(1.dp, Color(0xFFE2E8F0)))) {
            // Shows the total the caller passes in. This composable does not sum the rows itself,
            // so the caller must keep the total in step with the row list.
            TotalAmountLabel(totalHandoverAmount)
          }
        }
        // A viewer who is not a field manager sees remarks only when they contain non-whitespace
        // text. For example, "  " hides the section but "ok" shows it read-only.
        if (isFieldManager || handoverRemarks.isNotBlank()) {
          Spacer(modifier=(Modifier.height(14.dp)))
          Column(modifier=(Modifier.fillMaxWidth())) {
            Text(text=("Remarks"), color=(Color(0xFF334155)), fontSize=(12.sp),
                fontWeight=(FontWeight.SemiBold))
            Spacer(modifier=(Modifier.height(6.dp)))
            // The text is taken from handoverRemarks and every keystroke goes to
            // onHandoverRemarksChange. If the caller does not feed the new value back, the field
            // will not show the typed text.
            OutlinedTextField(value=(handoverRemarks), onValueChange=(onHandoverRemarksChange),
                modifier=(Modifier.fillMaxWidth()), enabled=(isFieldManager),
                textStyle=(TextStyle(color=(Color(0xFF1E293B)), fontSize=(13.5).sp)),
                placeholder=({ RemarksPlaceholder() }), singleLine=(true),
                shape=(RoundedCornerShape(12.dp)), colors=(OutlinedTextFieldDefaults.colors(focusedContainerColor=
                (Color.White), unfocusedContainerColor=(if (isFieldManager) Color.White else Color(0xFFF8FAFC)),
                focusedBorderColor=(Color(0xFF2563EB)), unfocusedBorderColor=(Color(0xFFE2E8F0)))))
          }
        }
        if (isFieldManager) {
          Spacer(modifier=(Modifier.height(16.dp)))
          // The click handler captures the total, rows and remarks from this composition. The
          // button is disabled while a submission is in progress or when the total is not
          // positive. For example, a total of 0.0 leaves it disabled, and so does 500.0 while
          // isSubmittingHandover is true.
          Button(onClick=(SubmitHandoverAction(onSubmitHandover, totalHandoverAmount, denominationRows, handoverRemarks)),
              modifier=(Modifier.fillMaxWidth().height(48.dp)), enabled=(!isSubmittingHandover && totalHandoverAmount > 0),
              shape=(RoundedCornerShape(12.dp)), colors=(ButtonDefaults.buttonColors(containerColor=(Color(0xFF071C3D)),
              contentColor=(Color.White), disabledContainerColor=(Color(0xFFE2E8F0)),
              disabledContentColor=(Color(0xFF94A3B8))))) {
            // Receives the submitting flag and the total, so the label can reflect the current
            // progress and amount.
            SubmitButtonLabel(isSubmittingHandover, totalHandoverAmount)
          }
        }
      }
  }
}
