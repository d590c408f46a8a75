/*
 * Shows a read-only detail panel for one division: a header with its name, code and a close icon,
 * a bordered details card, a list of assigned branches and a confirm button. The constructor fixes
 * all the displayed values. Content reads them on every recomposition. The only state it changes
 * is the shared viewingDivisionUser holder. Both the close icon and the "Got it" button set that
 * holder to null, which is how the panel's owner learns that the user dismissed it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.interFontFamily
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

/**
 * Only viewingDivisionUser is mutable and is written to. The other parameters are plain values
 * captured when the panel is constructed, so showing different data needs a new instance rather
 * than a change to these fields.
 */
class DivisionDetailPanel(private val viewingDivisionUser: MutableState<User?>, private val dName: String, private val dCode: String, private val staffRec: Staff?, private val mgrName: String, private val vUser: User) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Column {
                    Text(dName, fontWeight = FontWeight.Bold, color = navy, fontSize = 16.sp)
                    Text("Code: $dCode", fontSize = 12.sp, color = Color(0xFF64748B), fontFamily = interFontFamily)
                }
                // Writing null to the shared holder is the panel's only dismissal path; the panel
                // itself keeps no visibility flag.
                IconButton(onClick = { viewingDivisionUser.value = null }) { Icon(Icons.Default.Close, contentDescription = "Close") }
            }
            Divider(color = Color(0xFFE2E8F0))

            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("DIVISION DETAILS", fontSize = 10.5.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64748B))
                Surface(shape = RoundedCornerShape(8.dp), color = Color(0xFFF8FAFC), border = BorderStroke(1.dp, Color(0xFFE2E8F0))) {
                    // staffRec may be null and is passed on unchanged, together with mgrName and
                    // vUser, to DivisionsScreenDetails.
                    DivisionsScreenDetails(staffRec, mgrName, vUser)
                }
            }

            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // A null divisionBranchNames is treated like an empty list. For example, null
                // gives the header "ASSIGNED BRANCHES (0)" followed by the "No branches allocated"
                // message instead of an empty column.
                val assignedList = vUser.divisionBranchNames ?: emptyList()
                Text("ASSIGNED BRANCHES (${assignedList.size})", fontSize = 10.5.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64748B))
                if (assignedList.isEmpty()) {
                    Text("No branches allocated to this division.", color = Color(0xFF94A3B8), fontSize = 12.sp)
                } else {
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Each entry gets one row in list order with no sorting or de-duplication,
                        // so a repeated branch name appears twice and is counted twice in the
                        // header.
                        assignedList.forEach { bName ->
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                Icon(Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color(0xFF10B981))
                                Text(bName, fontSize = 12.5.sp, fontWeight = FontWeight.Medium, color = Color(0xFF1E293B))
                            }
                        }
                    }
                }
            }

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                // Has the same effect as the close icon at the top, clearing the shared holder, so
                // either control dismisses the panel.
                Button(onClick = { viewingDivisionUser.value = null }, shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = navy)) { Text("Got it", color = Color.White) }
            }
        }
    }

}
