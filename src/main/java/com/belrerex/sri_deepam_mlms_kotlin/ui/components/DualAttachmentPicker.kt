/*
 * Draws one attachment slot as a card whose colours and status line follow one fact: whether uri
 * is null. It holds no state and launches nothing itself. Both buttons only call back to the
 * caller, and the card turns green once the caller passes a non-null uri back in on a later
 * recomposition.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate50
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SoftBorderColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreenBg
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.StatusGreenBorder
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary

/**
 * One proof slot of the enrollment wizard: its label, whether an image is attached ([uri] not null),
 * and a Camera and a Gallery button. The caller's launchers decide where the picked image goes.
 */
@Composable
fun DualAttachmentPicker(label: String, uri: Uri?, onCameraClick: () -> Unit, onFileClick: () -> Unit) {
    // A non-null uri switches both the fill and the border to the green status colours. Otherwise
    // the card keeps the neutral ones.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = if (uri != null) StatusGreenBg else Slate50,
        border = BorderStroke(1.dp, if (uri != null) StatusGreenBorder else SoftBorderColor)
    ) {
        Column(Modifier.padding(10.dp)) {
            Text(label, color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            // The status line is driven by the same null check as the card colours, so text and
            // colour cannot disagree.
            Text(
                if (uri != null) "✓ Attached" else "Not attached",
                color = if (uri != null) SuccessText else TextSecondary,
                fontSize = 11.sp
            )
            // The spacer separates the status text from the buttons.
            Spacer(Modifier.height(8.dp))
            // Each button has weight 1f, so the two split the row into equal halves with an 8 dp
            // gap.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // onCameraClick is called without the slot's label or uri, so the caller must bind
                // each slot to its own launcher target.
                OutlinedButton(onClick = onCameraClick, modifier = Modifier.weight(1f), shape = RoundedCornerShape(8.dp)) {
                    // The icon has no description because the "Camera" text beside it already
                    // names the button.
                    Icon(Icons.Default.PhotoCamera, contentDescription = null, tint = Navy, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("Camera", color = Navy, fontSize = 12.sp)
                }
                // The Gallery button mirrors the Camera one and differs only in its callback, icon
                // and text.
                OutlinedButton(onClick = onFileClick, modifier = Modifier.weight(1f), shape = RoundedCornerShape(8.dp)) {
                    Icon(Icons.Default.PhotoLibrary, contentDescription = null, tint = Navy, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("Gallery", color = Navy, fontSize = 12.sp)
                }
            }
        }
    }
}
