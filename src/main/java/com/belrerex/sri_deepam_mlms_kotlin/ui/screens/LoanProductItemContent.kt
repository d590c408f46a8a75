/*
 * Draws one row of a loan-product list. It reads items[index], decides whether the card shows the
 * admin view, and passes the product to LoanProductDirectoryCard with two click handlers. One
 * handler writes the product into the detail-selection state and the other into the
 * status-confirmation state, so whoever owns those MutableStates reacts to the click. Both
 * handlers are kept in the composer's remembered slots and reused until the state object or the
 * product changes. The replaceable groups, source markers and trace events each open and close in
 * matching pairs.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct
import java.text.DecimalFormat

internal class LoanProductItemContent(
  private val items: List<LoanProduct>,
  private val userRole: String,
  private val currencyFormat: DecimalFormat,
  private val selectedProductForDetailDelegate: MutableState<LoanProduct?>,
  private val confirmStatusDialogDelegate: MutableState<LoanProduct?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override fun invoke(
    itemScope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int
  ) {
    sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
    var dirty = changed
    // A zero in bits 1–3 of changed means the caller gave no answer for itemScope, so the composer
    // compares it itself: 4 if it changed, 2 if it did not.
    if (changed and 14 == 0) {
      dirty = dirty or if (composer.changed(itemScope)) 4 else 2
    }
    if (changed and 112 == 0) {
      dirty = dirty or if (composer.changed(index)) 32 else 16
    }
    // Skipping needs bits 2, 16 and 128 set and bits 1, 8, 64 and 512 clear. This method only adds
    // 2, 4, 16 or 32, so bit 128 must already be in the caller's changed. Example: changed=0 with
    // nothing changed gives dirty=18, and 18 and 731 is 18, not 146, so the row is drawn again.
    if (dirty and 731 == 146 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
      }
      // The index comes from the lazy list, so an index beyond items throws here.
      val product: LoanProduct = items[index]
      val itemChanged = dirty and 14
      sourceInformationMarkerStart(
        composer,
        -1428422560,
        "C*1469@78571L38,1470@78660L227,1465@78321L596:DirectoryScreen.kt#ax76xz"
      )
      // This is an exact, case-sensitive match, so a role of "super_admin" gives false.
      val isAdminDetail: Boolean = userRole == "SUPER_ADMIN"
      val fmt: DecimalFormat = currencyFormat
      val detailChanged = (itemChanged and 112) or 6
      composer.startReplaceableGroup(511388516)
      sourceInformation(composer, "CC(remember)P(1,2):Composables.kt#9igjgp")
      // Plain `or` instead of `||` makes both changed() calls run every time, so each records its
      // comparison and the slot layout stays the same across recompositions.
      val detailInvalid = composer.changed(selectedProductForDetailDelegate) or composer.changed(product)
      val rememberedDetail = composer.rememberedValue()
      @Suppress("UNCHECKED_CAST")
      val onClick: () -> Unit = if (!detailInvalid && rememberedDetail !== Composer.Empty) {
        rememberedDetail as () -> Unit
      } else {
        val created: () -> Unit = {
          selectedProductForDetailDelegate.value = product
        }
        composer.updateRememberedValue(created)
        created
      }
      composer.endReplaceableGroup()
      val statusChanged = (itemChanged shr 3 and 14) or 48
      composer.startReplaceableGroup(511388516)
      sourceInformation(composer, "CC(remember)P(1,2):Composables.kt#9igjgp")
      val statusInvalid = composer.changed(product) or composer.changed(confirmStatusDialogDelegate)
      val rememberedStatus = composer.rememberedValue()
      @Suppress("UNCHECKED_CAST")
      val onStatusToggle: () -> Unit = if (!statusInvalid && rememberedStatus !== Composer.Empty) {
        rememberedStatus as () -> Unit
      } else {
        val created: () -> Unit = {
          confirmStatusDialogDelegate.value = product
        }
        composer.updateRememberedValue(created)
        created
      }
      composer.endReplaceableGroup()
      LoanProductDirectoryCard(
        product,
        fmt,
        isAdminDetail,
        onClick,
        onStatusToggle,
        composer,
        (itemChanged shr 3 and 14) or 64,
        0
      )
      // Closes the marker opened before the remembered handlers, keeping start and end balanced on
      // the non-skipping path.
      sourceInformationMarkerEnd(composer)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
