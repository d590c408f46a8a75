/*
 * Renders the smart ration card step: a card number field and two attachment pickers, one for the
 * front image and one for the back. The number field writes straight into smartCardNumber. Each
 * picker shows the Uri held in its own state. Its camera and file clicks go to launchCamera or
 * launchGallery with a key for that side. The caller owns every state and both launchers.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.DualAttachmentPicker
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import androidx.compose.foundation.layout.Spacer

/**
 * Reads smartCardFrontUri and smartCardBackUri but never assigns them, so a chosen image shows
 * here only after code outside this function stores it in those states.
 */
@Composable
fun EnrollmentWizardCardContent(
    smartCardNumber: MutableState<String>,
    smartCardFrontUri: MutableState<Uri?>,
    smartCardBackUri: MutableState<Uri?>,
    context: Context,
    pendingCameraUri: MutableState<Uri?>,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    fileLauncher: ManagedActivityResultLauncher<String, Uri?>,
    currentDocTarget: MutableState<String>
) {
    Column(
        modifier = Modifier.padding(14.dp)
    ) {
        Text(
            "Tamil Nadu Smart Ration Card *",
            color = Navy,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(8.dp))
        // Each keystroke is stored as typed, with no trimming, length or format check; the
        // asterisk in the heading is not enforced here, so the value can stay empty.
        OutlinedTextField(
            value = smartCardNumber.value,
            onValueChange = { smartCardNumber.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Enter Card Number") }
        )
        Spacer(Modifier.height(10.dp))
        // The front and back pickers differ only in label, displayed Uri state and key string, and
        // camera and file clicks for one side share the same key; keep each key paired with the
        // Uri state of the same side when editing.
        DualAttachmentPicker(
            label = "Smart Ration Card (Front Side)",
            uri = smartCardFrontUri.value,
            onCameraClick = {
                launchCamera(
                    context,
                    cameraLauncher,
                    currentDocTarget,
                    pendingCameraUri,
                    "SMART_CARD_FRONT"
                )
            },
            onFileClick = {
                launchGallery(
                    fileLauncher,
                    context,
                    currentDocTarget,
                    "SMART_CARD_FRONT",
                    "image/*"
                )
            }
        )
        Spacer(Modifier.height(10.dp))
        DualAttachmentPicker(
            label = "Smart Ration Card (Back Side)",
            uri = smartCardBackUri.value,
            onCameraClick = {
                launchCamera(
                    context,
                    cameraLauncher,
                    currentDocTarget,
                    pendingCameraUri,
                    "SMART_CARD_BACK"
                )
            },
            onFileClick = {
                launchGallery(
                    fileLauncher,
                    context,
                    currentDocTarget,
                    "SMART_CARD_BACK",
                    "image/*"
                )
            }
        )
    }
}
