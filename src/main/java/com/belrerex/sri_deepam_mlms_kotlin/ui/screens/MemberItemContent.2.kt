/*
 * Draws one member row in a directory list. It reads items[index] and checks whether that member
 * may apply for a loan from the status and the membersWithLoans set. It then hands
 * MemberDirectoryCard two remembered handlers that pass the member to the navigation and
 * loan-application callbacks given at construction. Each handler is rebuilt only when its callback
 * or the member changes. The groups, markers and trace events open and close in matching pairs.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member

internal class DirectoryMemberItemContent(
    private val items: List<Member>,
    private val membersWithLoans: Set<Int>,
    private val onNavigateToMember: (Member) -> Unit,
    private val parentDirty: Int,
    private val onApplyLoanForMember: (Member) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override fun invoke(
    itemScope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int
  ) {
    sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
    var dirty = changed
    // With no caller answer for itemScope in bits 1–3, the composer compares it: 4 if it changed,
    // 2 if not.
    if (changed and 14 == 0) {
      dirty = dirty or if (composer.changed(itemScope)) 4 else 2
    }
    if (changed and 112 == 0) {
      dirty = dirty or if (composer.changed(index)) 32 else 16
    }
    // The row is skipped only if the caller's changed supplies bit 128, because this method adds
    // only 2, 4, 16 or 32. With changed=0 it is always drawn again.
    if (dirty and 731 == 146 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
      }
      val member: Member = items[index]
      val itemChanged = dirty and 14
      sourceInformationMarkerStart(
        composer,
        -1428426499,
        "C*1392@74686L33,1393@74772L32,1389@74498L340:DirectoryScreen.kt#ax76xz"
      )
      // Only active or approved members without an existing loan may apply
      val isEligible: Boolean =
        (member.status.equals("ACTIVE", ignoreCase = true) || member.status.equals("APPROVED", ignoreCase = true)) &&
          !membersWithLoans.contains(member.id)
      val navigateChanged = (parentDirty shr 12 and 14) or (itemChanged and 112)
      composer.startReplaceableGroup(511388516)
      sourceInformation(composer, "CC(remember)P(1,2):Composables.kt#9igjgp")
      // Both checks always run, so the callback and the member are each recorded. Replacing
      // onNavigateToMember with a new instance rebuilds the handler.
      val navigateInvalid = composer.changed(onNavigateToMember) or composer.changed(member)
      val rememberedNavigate = composer.rememberedValue()
      @Suppress("UNCHECKED_CAST")
      val onOpenDetails: () -> Unit = if (!navigateInvalid && rememberedNavigate !== Composer.Empty) {
        rememberedNavigate as () -> Unit
      } else {
        // The lambda captures this row's member, which is why a change of member at this index
        // must rebuild it.
        val created: () -> Unit = { onNavigateToMember(member) }
        composer.updateRememberedValue(created)
        created
      }
      composer.endReplaceableGroup()
      val applyChanged = (parentDirty shr 15 and 14) or (itemChanged and 112)
      composer.startReplaceableGroup(511388516)
      sourceInformation(composer, "CC(remember)P(1,2):Composables.kt#9igjgp")
      // Both checks always run. A new onApplyLoanForMember instance or a different member rebuilds
      // the apply handler.
      val applyInvalid = composer.changed(onApplyLoanForMember) or composer.changed(member)
      val rememberedApply = composer.rememberedValue()
      @Suppress("UNCHECKED_CAST")
      val onApplyLoan: () -> Unit = if (!applyInvalid && rememberedApply !== Composer.Empty) {
        rememberedApply as () -> Unit
      } else {
        val created: () -> Unit = { onApplyLoanForMember(member) }
        composer.updateRememberedValue(created)
        created
      }
      composer.endReplaceableGroup()
      // isEligible is recomputed on every pass rather than remembered, so changes to the status or
      // to membersWithLoans reach the card directly.
      MemberDirectoryCard(
        member,
        isEligible,
        onOpenDetails,
        onApplyLoan,
        composer,
        itemChanged shr 3 and 14,
        0
      )
      sourceInformationMarkerEnd(composer)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
