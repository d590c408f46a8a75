/*
 * Fills a lazy list with the end-of-day summary when invoked with its LazyListScope. Four summary
 * items always come first, in a fixed order. A staff card follows only when there is staff data. A
 * close button comes last, and only while the day is still open. That button does not call the
 * API. It only sets the shared flag that shows the confirmation dialog.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodSummaryResponse
import java.text.DecimalFormat

internal class EodSummaryLazyContent(
    private val response: EodSummaryResponse,
    private val currencyFmt: DecimalFormat,
    private val showCloseConfirmDialogState: MutableState<Boolean>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item { EodSummaryItem(response) }
        lazyListScope.item { summaryCurrency(response, currencyFmt) }
        lazyListScope.item { summaryMiddle(currencyFmt, response) }
        lazyListScope.item { summaryFour(response) }
        // A null staffBreakdown is treated as empty, so no staff item is added.
        val staffList = response.staffBreakdown ?: emptyList()
        if (!staffList.isEmpty()) {
            // StaffCardItem is built and then invoked at once with the item's scope.
            lazyListScope.item { StaffCardItem(staffList, currencyFmt)(this) }
        }

        // The close button is only offered while the day is still open
        if (!response.isClosed) {
            lazyListScope.item {
                // remember keyed on the state holder keeps one click lambda across recompositions
                // until the holder instance changes.
                Button(
                    onClick = remember(showCloseConfirmDialogState) { { showCloseConfirmDialogState.value = true } },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(4278556265)
                    )
                ) { closeButtonLabel() }
            }
        }
    }
}
