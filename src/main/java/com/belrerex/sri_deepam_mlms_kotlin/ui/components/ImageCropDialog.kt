package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Full-screen crop step for a picked or captured image, joined from the crop handlers beside it:
 * the image is loaded from [imageUri], the crop corners (or the whole box) are dragged, Rotate turns
 * the image a quarter and resets the box, and the bottom row saves the crop ([onCropDone] gets the
 * new image) or keeps the original ([onUseOriginal]). Cancel and outside taps call [onDismiss],
 * except while a crop is being saved.
 */
@Composable
fun ImageCropDialog(imageUri: Uri, onDismiss: () -> Unit, onCropDone: (Uri) -> Unit, onUseOriginal: (Uri) -> Unit) {
    val context = LocalContext.current
    // Keyed on imageUri, like the crop edges. A new image resets the bitmap to null, which shows
    // the spinner, and puts the box back to its starting inset.
    val bitmap = remember(imageUri) { mutableStateOf<Bitmap?>(null) }
    // Edges are fractions of the image; the box starts at the same inset that Rotate resets to.
    val cropLeft = remember(imageUri) { mutableStateOf(0.05f) }
    val cropTop = remember(imageUri) { mutableStateOf(0.05f) }
    val cropRight = remember(imageUri) { mutableStateOf(0.95f) }
    val cropBottom = remember(imageUri) { mutableStateOf(0.95f) }
    // Not keyed on imageUri, unlike the crop edges, so the saving flag and the active handle carry
    // over when the image changes.
    val isProcessingCrop = remember { mutableStateOf(false) }
    val activeHandle = remember { mutableStateOf(DragHandle.NONE) }
    // Both start at 1 so the fit below has no zero divisor before the first layout pass.
    val containerWidth = remember { mutableStateOf(1f) }
    val containerHeight = remember { mutableStateOf(1f) }
    // The Cancel button and the dialog's own dismiss request both go through this wrapper.
    val dismiss = DismissIfNotProcessing(onDismiss, isProcessingCrop)

    // Restarts when imageUri changes. The loader gets the effect's coroutine scope, so it is
    // cancelled if the dialog leaves composition.
    LaunchedEffect(imageUri) { LoadCropBitmap(context, imageUri, bitmap)(this) }

    // usePlatformDefaultWidth = false lets the dialog cover the full screen width instead of the
    // platform's default dialog width.
    Dialog(onDismissRequest = dismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = Color(0xFF1E293B)) {
            Column(modifier = Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = dismiss) { Icon(Icons.Filled.Close, contentDescription = "Cancel", tint = Color.White) }
                    Column(modifier = Modifier.weight(1f)) {
                        Text("Crop Document", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text("Drag the corners or the box, rotate, then save", color = Color(0xFF94A3B8), fontSize = 11.sp)
                    }
                    // Disabled while a crop is saving, so the image cannot be rotated during the
                    // save.
                    IconButton(
                        onClick = RotateAndResetCrop(bitmap, cropLeft, cropTop, cropRight, cropBottom),
                        enabled = !isProcessingCrop.value
                    ) { Icon(Icons.Filled.RotateRight, contentDescription = "Rotate", tint = Color(0xFF38BDF8)) }
                }

                // The measured size of this box feeds containerWidth and containerHeight, which
                // the fit below reads.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .background(Color.Black)
                        .onGloballyPositioned(TrackContainerSize(containerWidth, containerHeight)),
                    contentAlignment = Alignment.Center
                ) {
                    val currentBmp = bitmap.value
                    if (currentBmp == null) {
                        CircularProgressIndicator(color = Color.White)
                    } else {
                        // Letterbox fit: a box wider than the image (for its height) fits the image to
                        // the height, else to the width; the image is centred in the box.
                        val bmpRatio = currentBmp.width.toFloat() / currentBmp.height
                        // Worked example: for a 1000 x 500 box and a 3000 x 2000 image, 2.0 > 1.5,
                        // so the image fits the height. That gives dispW 750, dispH 500, dispL 125
                        // and dispT 0.
                        val fitHeight = containerWidth.value / containerHeight.value > bmpRatio
                        val dispW = if (fitHeight) containerHeight.value * bmpRatio else containerWidth.value
                        val dispH = if (fitHeight) containerHeight.value else containerWidth.value / bmpRatio
                        val dispL = (containerWidth.value - dispW) / 2f
                        val dispT = (containerHeight.value - dispH) / 2f
                        // pointerInput is keyed on the bitmap and the display rectangle, so the
                        // drag handler restarts with fresh values after a rotation or a resize.
                        // Without these keys it would keep the values it started with.
                        Canvas(
                            modifier = Modifier
                                .fillMaxSize()
                                .semantics { contentDescription = "Crop area" }
                                .pointerInput(currentBmp, dispW, dispH, dispL, dispT) {
                                    CropDragGestures(
                                        dispL, dispT, dispW, dispH, bmpRatio, 40f,
                                        cropLeft, cropTop, cropRight, cropBottom, activeHandle
                                    ).invoke(this)
                                },
                            onDraw = CropOverlayDraw(currentBmp, dispL, dispT, dispW, dispH, cropLeft, cropTop, cropRight, cropBottom)
                        )
                    }
                }

                // Gets the crop state holders themselves, not copies of their values, so it sees
                // the edges as last dragged. isProcessingCrop is the same holder that dismiss and
                // Rotate check.
                ImageCropActions(
                    isProcessingCrop, onUseOriginal, imageUri, bitmap, context, onCropDone,
                    cropLeft, cropTop, cropRight, cropBottom
                )
            }
        }
    }
}
