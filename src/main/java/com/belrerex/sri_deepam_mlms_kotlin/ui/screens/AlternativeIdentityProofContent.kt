/*
 * Renders the form section where the user picks PAN or voter ID as an alternative identity proof,
 * types its number and attaches images by camera or file picker. Every value lives in MutableState
 * holders supplied by the caller, so this class only reads and writes them, and recomposition
 * reflects each change. The pickers launch activities but never store a result here. The
 * launchers' result handlers elsewhere must read currentDocTargetState, and pendingCameraUriState
 * for camera shots, to know which URI state to fill.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.DualAttachmentPicker
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import com.belrerex.sri_deepam_mlms_kotlin.util.FileUtils

/**
 * Holds only references to caller-owned state and launchers. It keeps no state of its own, so a
 * fresh instance renders the same form.
 */
internal class AlternativeIdentityProofContent(
    private val altDocNumberState: MutableState<String>,
    private val altDocTypeState: MutableState<String>,
    private val voterIdFrontUriState: MutableState<Uri?>,
    private val context: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val currentDocTargetState: MutableState<String>,
    private val pendingCameraUriState: MutableState<Uri?>,
    private val fileLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val voterIdBackUriState: MutableState<Uri?>,
    private val altDocUriState: MutableState<Uri?>
) {
// ─── Alternative Identity Proof ──────────────────────────────────────
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
    Column(Modifier.padding(14.dp)) {
        Text("Alternative identity proof *", color = navy, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Each button writes its type string, and the selected one turns navy while the other
            // stays light gray. Any other value, such as an unset one, leaves both gray and falls
            // through to the PAN picker below.
            Button(onClick = { altDocTypeState.value = "PAN" }, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = if (altDocTypeState.value == "PAN") navy else Color.LightGray), shape = RoundedCornerShape(8.dp)) { Text("PAN", color = Color.White) }
            Button(onClick = { altDocTypeState.value = "VOTER_ID" }, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = if (altDocTypeState.value == "VOTER_ID") navy else Color.LightGray), shape = RoundedCornerShape(8.dp)) { Text("Voter ID", color = Color.White) }
        }
        // The number field uppercases every edit, so typing "abcde1234f" stores "ABCDE1234F".
        // Switching the document type does not clear it.
        Spacer(Modifier.height(10.dp))
        // Document number input
        OutlinedTextField(
            value = altDocNumberState.value,
            onValueChange = { altDocNumberState.value = it.uppercase() },
            label = { Text("Document number") },
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(10.dp))
        // Conditional Attachment Layout Switches
        if (altDocTypeState.value == "VOTER_ID") {
            DualAttachmentPicker(
                label = "Voter ID (Front Side)",
                uri = voterIdFrontUriState.value,
                onCameraClick = {
                    currentDocTargetState.value = "VOTER_ID_FRONT"
                    val uri = FileUtils.createTempImageUri(context)
                    pendingCameraUriState.value = uri
                    cameraLauncher.launch(uri)
                }
            ) { fileLauncher.launch("*/*"); currentDocTargetState.value = "VOTER_ID_FRONT" }

            Spacer(Modifier.height(10.dp))

            // Same flow for the back side, tagged "VOTER_ID_BACK" and previewed from
            // voterIdBackUriState.
            DualAttachmentPicker(
                label = "Voter ID (Back Side)",
                uri = voterIdBackUriState.value,
                onCameraClick = {
                    currentDocTargetState.value = "VOTER_ID_BACK"
                    val uri = FileUtils.createTempImageUri(context)
                    pendingCameraUriState.value = uri
                    cameraLauncher.launch(uri)
                }
            ) { fileLauncher.launch("*/*"); currentDocTargetState.value = "VOTER_ID_BACK" }

        } else {
            // Shown for "PAN" and for any non-voter type. It tags results "PAN" and previews
            // altDocUriState, so the PAN document shares no URI state with the voter ID sides.
            DualAttachmentPicker(
                label = "PAN Card Document",
                uri = altDocUriState.value,
                onCameraClick = {
                    currentDocTargetState.value = "PAN"
                    val uri = FileUtils.createTempImageUri(context)
                    pendingCameraUriState.value = uri
                    cameraLauncher.launch(uri)
                }
            ) { fileLauncher.launch("*/*"); currentDocTargetState.value = "PAN" }
        }
    }
    }
}
