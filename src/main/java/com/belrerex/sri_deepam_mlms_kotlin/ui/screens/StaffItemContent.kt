/*
 * Draws one staff row in a directory list. It reads items[index], decides whether the card shows
 * the admin view, and passes StaffDirectoryCard three actions. Two remembered handlers write the
 * staff member into the modal-selection and edit-selection MutableStates owned by the caller. The
 * third places a call through dialStaff using the Android context given at construction. Groups,
 * markers and trace events open and close in matching pairs.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff

internal class StaffItemContent(
  private val items: List<Staff>,
  private val userRole: String,
  private val selectedStaffForModalDelegate: MutableState<Staff?>,
  private val selectedStaffForEditDelegate: MutableState<Staff?>,
  private val context: Context
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override fun invoke(
    itemScope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int
  ) {
    sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
    var dirty = changed
    // With no caller answer for itemScope, the composer compares it: 4 if it changed, 2 if not.
    if (changed and 14 == 0) {
      dirty = dirty or if (composer.changed(itemScope)) 4 else 2
    }
    if (changed and 112 == 0) {
      dirty = dirty or if (composer.changed(index)) 32 else 16
    }
    // This path skips only if the caller's changed already carries bit 128. Otherwise, for example
    // with changed=0 and dirty=18, the row is drawn again.
    if (dirty and 731 == 146 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
      }
      // An index beyond items throws here.
      val staff: Staff = items[index]
      val itemChanged = dirty and 14
      sourceInformationMarkerStart(
        composer,
        -1428424654,
        "C*1426@76324L33,1427@76405L32,1423@76146L804:DirectoryScreen.kt#ax76xz"
      )
      // An exact, case-sensitive match: "Super_Admin" gives false.
      val isAdminDetail: Boolean = userRole == "SUPER_ADMIN"
      val modalChanged = (itemChanged and 112) or 6
      composer.startReplaceableGroup(511388516)
      sourceInformation(composer, "CC(remember)P(1,2):Composables.kt#9igjgp")
      // Plain `or` keeps both comparisons recorded every pass. A different state object or staff
      // rebuilds the modal handler.
      val modalInvalid = composer.changed(selectedStaffForModalDelegate) or composer.changed(staff)
      val rememberedModal = composer.rememberedValue()
      @Suppress("UNCHECKED_CAST")
      val onClick: () -> Unit = if (!modalInvalid && rememberedModal !== Composer.Empty) {
        rememberedModal as () -> Unit
      } else {
        val created: () -> Unit = {
          selectedStaffForModalDelegate.value = staff
        }
        composer.updateRememberedValue(created)
        created
      }
      composer.endReplaceableGroup()
      val editChanged = (itemChanged and 112) or 6
      composer.startReplaceableGroup(511388516)
      sourceInformation(composer, "CC(remember)P(1,2):Composables.kt#9igjgp")
      // The edit handler follows the same rule against its own state object, so the modal and edit
      // selections stay independent.
      val editInvalid = composer.changed(selectedStaffForEditDelegate) or composer.changed(staff)
      val rememberedEdit = composer.rememberedValue()
      @Suppress("UNCHECKED_CAST")
      val onEditClick: () -> Unit = if (!editInvalid && rememberedEdit !== Composer.Empty) {
        rememberedEdit as () -> Unit
      } else {
        val created: () -> Unit = {
          selectedStaffForEditDelegate.value = staff
        }
        composer.updateRememberedValue(created)
        created
      }
      composer.endReplaceableGroup()
      // The call handler is not cached and is recreated on every recomposition of the row.
      StaffDirectoryCard(
        staff,
        isAdminDetail,
        onClick,
        onEditClick,
        {
          // Passes the context held since construction and this row's staff to dialStaff.
          dialStaff(context, staff)
        },
        composer,
        itemChanged shr 3 and 14,
        0
      )
      // Closes the marker opened before the handlers, so the marker pairing stays balanced.
      sourceInformationMarkerEnd(composer)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
