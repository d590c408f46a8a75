/*
 * Shows one centre's collection targets. It narrows the caller's list to this centre and group,
 * counts the results by status for the header, and then picks the rows to show from the status
 * filter, the user's role and the active tab. A lazy list draws a MemberCollectionRow for each
 * visible target, or one empty-state message. Rows pass a target, amount and total triple back
 * through setTargetForConfirm, which opens a confirmation dialog, and only its Submit button calls
 * onSubmitMemberCollection. onVerifyMemberCollection and onQuickActionAll are passed through with
 * no dialog here, so the caller owns every effect.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget

import java.text.NumberFormat

/**
 * The only state held here is the pending submission confirmation. Targets, filters, tab,
 * processing flag and all data changes come from the caller, so a refreshed targets list redraws
 * this screen directly.
 */
@Composable
fun CollectCentreDetailView(
    selectedCentre: Centre,
    targets: List<CollectionTarget>,
    isFieldManager: Boolean,
    appliedGroupId: Int?,
    appliedStatusFilter: String,
    activeCollectTab: String,
    currencyFmt: NumberFormat,
    isProcessing: Boolean,
    onBack: () -> Unit,
    onQuickActionAll: () -> Unit,
    onSubmitMemberCollection: (CollectionTarget, Double, Long) -> Unit,
    onVerifyMemberCollection: (CollectionTarget, Double) -> Unit,
    modifier: Modifier = Modifier
) {
    // Holds the target, exact amount and total waiting for confirmation, and null means no dialog
    // is shown. The dialog shows the triple as it was captured, even if targets change while it is
    // open.
    var targetForSubmissionConfirm by remember { mutableStateOf<Triple<CollectionTarget, Double, Long>?>(null) }

    // A target is kept if either its centre id or its centre name matches. For example, with a
    // selected centre of id 5 named "A", a target with centreId 7 and centreName "A" is still
    // included. A null appliedGroupId keeps every group.
    val centreTargets = targets
        .filter { it.centreId == selectedCentre.id || it.centreName == selectedCentre.name }
        .filter { appliedGroupId == null || it.groupId == appliedGroupId }
    
    // Pending is any status other than PAID or SUBMITTED, so OVERDUE, REJECTED and unknown
    // statuses all count as pending. The three lists split centreTargets with no overlap.
    val pendingCentreTargets = centreTargets.filter { it.status != "PAID" && it.status != "SUBMITTED" }
    // These counts come from centreTargets before the status filter and tab are applied, so the
    // header totals stay the same when the user switches filter or tab.
    val submittedCentreTargets = centreTargets.filter { it.status == "SUBMITTED" }
    val paidCentreTargets = centreTargets.filter { it.status == "PAID" }

    // An explicit status filter wins; otherwise field managers see everything and others see by tab
    val visibleTargets = when (appliedStatusFilter) {
        "SUBMITTED", "OVERDUE", "PENDING", "REJECTED" -> centreTargets.filter { it.status == appliedStatusFilter }
        "VERIFIED", "PAID" -> centreTargets.filter { it.status == "PAID" }
        else -> {
            // Any filter value not named above reaches this branch, and field managers then see
            // every target for the centre whatever the tab.
            if (isFieldManager) {
                centreTargets
            } else {
                // Only the exact tab value "verify" shows SUBMITTED, PENDING and OVERDUE targets,
                // and any other tab shows only PAID ones. For non-managers, a REJECTED target
                // therefore appears only through the explicit REJECTED filter.
                if (activeCollectTab == "verify") {
                    centreTargets.filter { it.status == "SUBMITTED" || it.status == "PENDING" || it.status == "OVERDUE" }
                } else {
                    centreTargets.filter { it.status == "PAID" }
                }
            }
        }
    }

    Column(modifier = modifier.fillMaxWidth().background(Color(0xFFF8FAFC))) {
        Row(
            modifier = Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the title block the width left over, so the action buttons on the
            // right keep their natural size.
            Column(modifier = Modifier.weight(1f)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(selectedCentre.name, color = Color(0xFF0F172A), fontSize = 17.sp, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                    Box(modifier = Modifier.size(7.dp).background(Color(0xFF10B981), CircleShape))
                }
                Spacer(modifier = Modifier.height(4.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier.background(Color(0xFFFEF3C7), RoundedCornerShape(6.dp)).border(1.dp, Color(0xFFFDE68A), RoundedCornerShape(6.dp)).padding(horizontal = 7.dp, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart
                    ) { Text("${pendingCentreTargets.size} pending", color = Color(0xFFB45309), fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                    Text("·", color = Color(0xFF94A3B8), fontSize = 12.sp)
                    Text("${submittedCentreTargets.size} submitted", color = Color(0xFF64748B), fontSize = 11.5.sp)
                    Text("·", color = Color(0xFF94A3B8), fontSize = 12.sp)
                    Text("${paidCentreTargets.size} paid", color = Color(0xFF64748B), fontSize = 11.5.sp)
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Field managers need at least one pending target, and others need at least one
                // submitted target. The check uses centreTargets rather than visibleTargets, so
                // the button can be enabled while the list is empty. For example, a non-manager on
                // a non-verify tab with 2 SUBMITTED and 0 PAID targets sees no rows, but Verify
                // All is enabled.
                val canQuickAction = if (isFieldManager) pendingCentreTargets.isNotEmpty() else submittedCentreTargets.isNotEmpty()
                // onQuickActionAll takes no arguments, so the caller must work out for itself
                // which targets the bulk action covers.
                Button(
                    onClick = onQuickActionAll,
                    modifier = Modifier.height(38.dp),
                    enabled = !isProcessing && canQuickAction,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = if (isFieldManager) Color(0xFF2563EB) else Color(0xFF059669), contentColor = Color.White, disabledContainerColor = Color(0xFFE2E8F0), disabledContentColor = Color(0xFF94A3B8)),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
                ) {
                    Icon(Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(16.dp))
                    Spacer(modifier = Modifier.width(5.dp))
                    // The label follows the same role check as the enabled rule and the button
                    // colour.
                    Text(if (isFieldManager) "Submit All" else "Verify All", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                Surface(
                    modifier = Modifier.size(38.dp).clickable(onClick = onBack),
                    shape = RoundedCornerShape(10.dp),
                    color = Color(0xFFF1F5F9),
                    border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                }
            }
        }
        Divider(thickness = 1.dp, color = Color(0xFFE2E8F0))

        // The weight gives the list all the height left below the header and divider, so it
        // scrolls inside this screen.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth().background(Color(0xFFF8FAFC)),
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The empty message is placed as a single lazy item, so it gets the same content
            // padding as the rows.
            if (visibleTargets.isEmpty()) {
                item { EmptyCentreMessage(isFieldManager, activeCollectTab) }
            } else {
                // The index is ignored and no key is given, so any remembered state inside a row
                // follows list position rather than the target.
                itemsIndexed(visibleTargets) { _, target ->
                    MemberCollectionRow(
                        target = target,
                        isFieldManager = isFieldManager,
                        isProcessing = isProcessing,
                        currencyFmt = currencyFmt,
                        onVerifyMemberCollection = onVerifyMemberCollection,
                        setTargetForConfirm = { targetForSubmissionConfirm = it }
                    )
                }
            }
        }
    }

    // The triple is split into target, exact amount and total. Submit calls the callback and then
    // clears the state, which closes the dialog. Cancel and outside dismissal only clear it. This
    // button does not check isProcessing.
    targetForSubmissionConfirm?.let { (target, exactAmt, totalVal) ->
        AlertDialog(
            onDismissRequest = { targetForSubmissionConfirm = null },
            confirmButton = {
                Button(
                    onClick = {
                        onSubmitMemberCollection(target, exactAmt, totalVal)
                        targetForSubmissionConfirm = null
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2563EB))
                ) { Text("Submit") }
            },
            dismissButton = {
                OutlinedButton(
                    onClick = { targetForSubmissionConfirm = null },
                    shape = RoundedCornerShape(8.dp)
                ) { Text("Cancel") }
            },
            title = { Text("Confirm Submission", fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // A missing member name falls back to generic wording rather than showing
                    // "null".
                    Text(
                        "Are you sure you want to submit collection for ${target.memberName ?: "this member"}?",
                        color = Color(0xFF334155),
                        fontSize = 13.5.sp
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFFF8FAFC),
                        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                    ) {
                        // The summary is given the same totalVal that Submit passes to
                        // onSubmitMemberCollection, so the figure shown matches what is sent.
                        TargetSummaryContent(target, selectedCentre, currencyFmt, totalVal)
                    }
                }
            }
        )
    }
}
