/*
 * Shows two side-by-side buttons below an image crop view. One hands the unchanged image URI to
 * onUseOriginal. The other crops the current bitmap to the selected edges and passes the resulting
 * URI to onCropDone. The bitmap, the four crop edges and the busy flag are MutableState objects
 * owned by the caller, so a click reads whatever values the crop view last wrote. While
 * isProcessingCrop is true, both buttons are disabled.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * All state values used for cropping are read inside click lambdas rather than during composition,
 * so each click uses the edge values current at that moment.
 */
@Composable
fun ImageCropActions(
    isProcessingCrop: MutableState<Boolean>,
    onUseOriginal: (Uri) -> Unit,
    imageUri: Uri,
    bitmap: MutableState<Bitmap?>,
    context: Context,
    onCropDone: (Uri) -> Unit,
    cropLeft: MutableState<Float>,
    cropTop: MutableState<Float>,
    cropRight: MutableState<Float>,
    cropBottom: MutableState<Float>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weights of 1f and 1.2f split the row width left after the 12 dp gap, giving this button
        // 1/2.2 (about 45%) and the crop button about 55%.
        OutlinedButton(
            onClick = {
                if (!isProcessingCrop.value) {
                    onUseOriginal(imageUri)
                }
            },
            modifier = Modifier
                .weight(1f)
                .height(44.dp),
            enabled = !isProcessingCrop.value,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFE2E8F0)),
            border = BorderStroke(1.dp, Color(0xFF475569))
        ) {
            Text("Use Original", fontSize = 13.sp)
        }

        // The four edges go into the Rect unchanged as left, top, right and bottom; for example,
        // left 40f and right 200f give a width of 160f. A null bitmap makes the onClick lambda
        // return before any crop call.
        Button(
            onClick = {
                val cropped = cropBitmapToSelection(
                    context = context,
                    sourceBitmap = bitmap.value ?: return@Button,
                    previewRect = Rect(
                        left = cropLeft.value,
                        top = cropTop.value,
                        right = cropRight.value,
                        bottom = cropBottom.value
                    ),
                    isProcessingCrop = isProcessingCrop,
                    onUseOriginal = onUseOriginal,
                    originalUri = imageUri
                )

                if (cropped != null) {
                    // onCropDone is reached only when cropBitmapToSelection returns a non-null
                    // URI; on null, this handler does nothing more.
                    onCropDone(cropped)
                }
            },
            modifier = Modifier
                .weight(1.2f)
                .height(44.dp),
            enabled = !isProcessingCrop.value && bitmap.value != null,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0284C7)),
            shape = RoundedCornerShape(8.dp)
        ) {
            // While busy, an 18 dp spinner takes the place of the 18 dp icon and the label.
            if (isProcessingCrop.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                Icon(
                    Icons.Default.Crop,
                    contentDescription = "Crop",
                    modifier = Modifier.size(18.dp),
                    tint = Color.White
                )
                // Puts a fixed 6 dp gap between the crop icon and its label.
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "Crop & Save",
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
