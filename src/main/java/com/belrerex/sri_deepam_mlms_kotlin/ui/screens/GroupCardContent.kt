/*
 * Draws the inside of a group card: a left column with the title, a status badge and a member
 * count, and an optional status toggle on the right. The toggle does not change the group itself.
 * Tapping it writes the group into the caller's confirmGroupStatusDialog state, so any
 * confirmation and update happen outside this function.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member

@Composable
internal fun GroupCardContent(
    group: Group,
    selectedGroupMembers: List<Member>,
    centre: Centre,
    gNum: Int,
    confirmGroupStatusDialog: MutableState<Group?>,
    canCreateStructure: Boolean,
    userRole: String
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text column take the space the toggle leaves, so the toggle keeps
        // its natural size at the right edge.
        Column(Modifier.weight(1f).padding(end = 10.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The title fills the width left beside the badge and is cut to one line with an
                // ellipsis. For example, centre "North" and gNum 3 give "North - Group 3".
                Text(centre.name + " - Group " + gNum, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                // A null status is shown as "ACTIVE".
                com.belrerex.sri_deepam_mlms_kotlin.ui.components.AppStatusBadge(status = group.status ?: "ACTIVE", fontSize = 10.sp)
            }
            // The count is the size of the given member list, not a field of the group. A null
            // maxMembers falls back to 5, so 3 members show as "Members: 3 / 5".
            Text(
                text = "Members: ${selectedGroupMembers.size} / ${group.maxMembers ?: 5}",
                color = Color(0xFF93C5FD),
                fontSize = 12.sp
            )
        }
        // Status toggle: tapping asks for confirmation before changing the group's status
        if (canCreateStructure && userRole != "FIELD_MANAGER") {
            // Only the exact value "INACTIVE" counts as inactive. Null and any other status count
            // as active, which matches the badge's default.
            val isGrpActive = (group.status != "INACTIVE")
            // Red tones are used while the group is active and green while it is inactive. The
            // background is that tint at 20% alpha.
            val grpStatusBgTint = if (isGrpActive) 0xFFDC2626 else 0xFF16A34A
            val grpStatusColor = if (isGrpActive) Color(0xFFF87171) else Color(0xFF4ADE80)
            Surface(
                color = Color(grpStatusBgTint).copy(alpha = 0.2f),
                shape = RoundedCornerShape(6.dp),
                border = BorderStroke(1.dp, grpStatusColor),
                modifier = Modifier.clickable { confirmGroupStatusDialog.value = group }
            ) {
                GroupActiveContent(isActive = isGrpActive)
            }
        }
    }
}
