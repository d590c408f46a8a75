/*
 * Shows a full-screen crop editor for a loaded bitmap and saves the chosen region as a JPEG in app
 * storage. The crop box is kept as four fractions of the image size, held in MutableState values
 * the caller passes in, so the reset button, the canvas drag gestures and the save button all read
 * and write the same rectangle. On each composition the bitmap is fitted into the measured
 * container. The fractions are then mapped to screen pixels for drawing and hit-testing, and to
 * bitmap pixels when saving. isProcessingCrop is set when a save starts and disables cancel and
 * both action buttons; this function clears it only when the save throws.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File
import java.io.FileOutputStream
import kotlin.math.hypot

/**
 * Callers must keep the four crop fractions in 0..1 with right at least 0.1 above left and bottom
 * at least 0.1 above top; the drag clamps below rely on this. The bitmap may be null and isLoading
 * may be true; either case shows a spinner instead of the editor.
 */
@Composable
private fun ImageCropDialogContent(
    bitmap: MutableState<Bitmap?>,
    cropLeft: MutableState<Float>,
    cropTop: MutableState<Float>,
    cropRight: MutableState<Float>,
    cropBottom: MutableState<Float>,
    isProcessingCrop: MutableState<Boolean>,
    onDismiss: () -> Unit,
    onCropDone: (Uri) -> Unit,
    imageUri: Uri,
    context: android.content.Context,
    isLoading: MutableState<Boolean>,
    onUseOriginal: (Uri) -> Unit
) {
    // The layout is a header, a canvas box weighted to take all the leftover height, and a bottom
    // action bar.
    Column(modifier = Modifier.fillMaxSize()) {
        // Top Header Row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF1E293B))
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Cancel clicks are ignored while isProcessingCrop is true, so onDismiss is not
                // called during a save.
                IconButton(
                    onClick = {
                        if (!isProcessingCrop.value) {
                            onDismiss()
                        }
                    },
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(Icons.Filled.Close, contentDescription = "Cancel", tint = Color.White)
                }

                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text("Crop Document", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("Adjust crop corners or save full photo", color = Color(0xFF94A3B8), fontSize = 11.sp)
                }
            }

            // Resetting to 0, 0, 1, 1 selects the whole bitmap. This button does not check
            // isProcessingCrop.
            IconButton(
                onClick = {
                    cropLeft.value = 0f
                    cropTop.value = 0f
                    cropRight.value = 1f
                    cropBottom.value = 1f
                },
                modifier = Modifier.size(36.dp)
            ) {
                Icon(Icons.Filled.Refresh, contentDescription = "Reset", tint = Color(0xFF2196F3))
            }
        }

        // Main Canvas Box
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            // The else branch runs only when the bitmap is non-null, which the !! on the next line
            // relies on.
            if (isLoading.value || bitmap.value == null) {
                CircularProgressIndicator(color = Color.White)
            } else {
                val currentBmp = bitmap.value!!
                
                // Track container dims
                var containerWidth by remember { mutableStateOf(1f) }
                // Both sizes start at 1f so the ratio and divisions below are defined before the
                // first layout. onGloballyPositioned then writes the real pixel size, and that
                // triggers a recomposition with the correct fit. This state is remembered inside
                // the else branch, so it starts over each time loading shows the spinner.
                var containerHeight by remember { mutableStateOf(1f) }

                // Compute scale & offsets inside container for drawing the image to screen pixels
                val bmpRatio = currentBmp.width.toFloat() / currentBmp.height
                var dispW: Float
                var dispH: Float
                // The image is fitted by aspect ratio and letterboxed. Example: a 1000x2000
                // container has ratio 0.5, and a 4000x3000 bitmap has ratio 1.333. Since 0.5 is
                // not greater than 1.333, dispW = 1000 and dispH = 1000 / 1.333 = 750.
                if (containerWidth / containerHeight > bmpRatio) {
                    dispH = containerHeight
                    dispW = containerHeight * bmpRatio
                } else {
                    dispW = containerWidth
                    dispH = containerWidth / bmpRatio
                }
                // Any leftover space is split evenly so the image is centered; in the example
                // above, dispL = 0 and dispT = (2000 - 750) / 2 = 625.
                val dispL = (containerWidth - dispW) / 2f
                val dispT = (containerHeight - dispH) / 2f

                // Current handle dragging mode
                val activeHandle = remember { mutableStateOf<DragHandle>(DragHandle.NONE) }
                // The grab radius is larger than the 10dp drawn handle, so a corner can be picked
                // up without an exact touch.
                val touchRadius = 40.dp

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .onGloballyPositioned { coordinates ->
                            containerWidth = coordinates.size.width.toFloat()
                            // Sizes are in pixels, the same units as pointer offsets and Canvas
                            // drawing.
                            containerHeight = coordinates.size.height.toFloat()
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // pointerInput is keyed on the bitmap and the display rectangle, so the
                    // gesture coroutine restarts with fresh geometry after a layout change. The
                    // crop fractions are read through .value inside the callbacks, so they stay
                    // current without a restart.
                    Canvas(
                        modifier = Modifier
                            .fillMaxSize()
                            .pointerInput(currentBmp, dispW, dispH, dispL, dispT) {
                                // onDragStart chooses the corner within the grab radius, testing
                                // them in the order top-left, top-right, bottom-left,
                                // bottom-right. When corners sit closer together than the radius,
                                // the first match in that order wins. A drag that starts away from
                                // every corner selects NONE and moves nothing.
                                detectDragGestures(
                                    onDragStart = { offset ->
                                        val px = offset.x
                                        val py = offset.y
                                        
                                        // Check if we are touching the corner handles
                                        val radiusPx = touchRadius.toPx()
                                        
                                        val tlX = dispL + cropLeft.value * dispW
                                        val tlY = dispT + cropTop.value * dispH
                                        val trX = dispL + cropRight.value * dispW
                                        val trY = dispT + cropTop.value * dispH
                                        val blX = dispL + cropLeft.value * dispW
                                        val blY = dispT + cropBottom.value * dispH
                                        val brX = dispL + cropRight.value * dispW
                                        val brY = dispT + cropBottom.value * dispH

                                        if (hypot(px - tlX, py - tlY) < radiusPx) {
                                            activeHandle.value = DragHandle.TOP_LEFT
                                        } else if (hypot(px - trX, py - trY) < radiusPx) {
                                            activeHandle.value = DragHandle.TOP_RIGHT
                                        } else if (hypot(px - blX, py - blY) < radiusPx) {
                                            activeHandle.value = DragHandle.BOTTOM_LEFT
                                        } else if (hypot(px - brX, py - brY) < radiusPx) {
                                            activeHandle.value = DragHandle.BOTTOM_RIGHT
                                        } else {
                                            activeHandle.value = DragHandle.NONE
                                        }
                                    },
                                    onDrag = { change, dragAmount ->
                                        if (activeHandle.value != DragHandle.NONE) {
                                            // The pointer change is consumed only while a corner
                                            // is held, so other drags are not claimed.
                                            change.consume()
                                            // The pixel movement is turned into a fraction of the
                                            // displayed image. For example, a 50 px drag across a
                                            // 1000 px wide image gives dx = 0.05.
                                            val dx = dragAmount.x / dispW
                                            val dy = dragAmount.y / dispH

                                            when (activeHandle.value) {
                                                DragHandle.TOP_LEFT -> {
                                                    // Left is clamped to 0..right-0.1, so the box always
                                                    // keeps at least a tenth of the image width.
                                                    // Example: with right at 0.5, left 0.35 plus dx 0.1
                                                    // gives 0.45, which is clamped to 0.4. The range
                                                    // stays valid because right never drops below left +
                                                    // 0.1, which is at least 0.1.
                                                    val nextL = (cropLeft.value + dx).coerceIn(0f, cropRight.value - 0.1f)
                                                    val nextT = (cropTop.value + dy).coerceIn(0f, cropBottom.value - 0.1f)
                                                    cropLeft.value = nextL
                                                    cropTop.value = nextT
                                                }
                                                DragHandle.TOP_RIGHT -> {
                                                    // Right is clamped to left+0.1..1. This mirrors the
                                                    // left clamp, so each edge keeps the 0.1 gap from
                                                    // its opposite edge and stays inside the image.
                                                    val nextR = (cropRight.value + dx).coerceIn(cropLeft.value + 0.1f, 1f)
                                                    val nextT = (cropTop.value + dy).coerceIn(0f, cropBottom.value - 0.1f)
                                                    cropRight.value = nextR
                                                    cropTop.value = nextT
                                                }
                                                DragHandle.BOTTOM_LEFT -> {
                                                    // Bottom-left combines the left clamp with a bottom
                                                    // clamp of top+0.1..1.
                                                    val nextL = (cropLeft.value + dx).coerceIn(0f, cropRight.value - 0.1f)
                                                    val nextB = (cropBottom.value + dy).coerceIn(cropTop.value + 0.1f, 1f)
                                                    cropLeft.value = nextL
                                                    cropBottom.value = nextB
                                                }
                                                DragHandle.BOTTOM_RIGHT -> {
                                                    // Bottom-right moves both far edges, each held at
                                                    // least 0.1 past its opposite edge and no further
                                                    // than 1.
                                                    val nextR = (cropRight.value + dx).coerceIn(cropLeft.value + 0.1f, 1f)
                                                    val nextB = (cropBottom.value + dy).coerceIn(cropTop.value + 0.1f, 1f)
                                                    cropRight.value = nextR
                                                    cropBottom.value = nextB
                                                }
                                                else -> {}
                                            }
                                        }
                                    },
                                    onDragEnd = {
                                        activeHandle.value = DragHandle.NONE
                                    },
                                    onDragCancel = {
                                        activeHandle.value = DragHandle.NONE
                                    }
                                )
                            }
                    ) {
                        // Draw original bitmap
                        drawContext.canvas.nativeCanvas.drawBitmap(
                            currentBmp,
                            null,
                            android.graphics.RectF(dispL, dispT, dispL + dispW, dispT + dispH),
                            null
                        )

                        // Calculate coordinates of the crop rectangle
                        val cL = dispL + cropLeft.value * dispW
                        val cT = dispT + cropTop.value * dispH
                        val cR = dispL + cropRight.value * dispW
                        val cB = dispT + cropBottom.value * dispH

                        // Create translucent path outside the crop rectangle
                        val outsidePath = Path().apply {
                            // With even-odd fill, the image rectangle minus the crop rectangle
                            // leaves only a frame. The full-canvas drawRect below is clipped to
                            // that frame, so it darkens just the area outside the crop box, over
                            // the bitmap that was scaled into the display rectangle.
                            fillType = PathFillType.EvenOdd
                            addRect(Rect(dispL, dispT, dispL + dispW, dispT + dispH))
                            addRect(Rect(cL, cT, cR, cB))
                        }

                        clipPath(outsidePath) {
                            drawRect(Color.Black.copy(alpha = 0.5f))
                        }

                        // Draw selection borders
                        drawRect(
                            color = Color.White,
                            topLeft = Offset(cL, cT),
                            size = Size(cR - cL, cB - cT),
                            style = Stroke(width = 2.dp.toPx())
                        )

                        // Draw corner handles (ovals/circles)
                        val dr = 10.dp.toPx()
                        
                        // Handles are drawn at the same four corners used by the hit test. A white
                        // disc with a colored disc at 70% of its radius on top shows as a ringed
                        // dot.
                        listOf(
                            Offset(cL, cT),
                            Offset(cR, cT),
                            Offset(cL, cB),
                            Offset(cR, cB)
                        ).forEach { pt ->
                            drawCircle(
                                color = Color.White,
                                radius = dr,
                                center = pt
                            )
                            drawCircle(
                                color = Color(0xFF2196F3),
                                radius = dr * 0.7f,
                                center = pt
                            )
                        }

                        // Draw rule of thirds grid inside rectangle
                        val gridColor = Color.White.copy(alpha = 0.25f)
                        // The grid lines sit at thirds of the crop box. For example, with cL = 100
                        // and cR = 400 the vertical lines fall at x = 200 and x = 300.
                        drawLine(gridColor, Offset(cL + (cR - cL) / 3f, cT), Offset(cL + (cR - cL) / 3f, cB), strokeWidth = 1.dp.toPx())
                        drawLine(gridColor, Offset(cL + 2f * (cR - cL) / 3f, cT), Offset(cL + 2f * (cR - cL) / 3f, cB), strokeWidth = 1.dp.toPx())
                        drawLine(gridColor, Offset(cL, cT + (cB - cT) / 3f), Offset(cR, cT + (cB - cT) / 3f), strokeWidth = 1.dp.toPx())
                        drawLine(gridColor, Offset(cL, cT + 2f * (cB - cT) / 3f), Offset(cR, cT + 2f * (cB - cT) / 3f), strokeWidth = 1.dp.toPx())
                    }
                }
            }
        }

        // Bottom Actions Row
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            color = Color(0xFF1E293B),
            shadowElevation = 8.dp
        ) {
            // The two buttons each take weight 1, so they split the bar width evenly.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Option 1: Use Original Photo
                Button(
                    onClick = { onUseOriginal(imageUri) },
                    enabled = !isProcessingCrop.value,
                    colors = ButtonDefaults.buttonColors(containerColor = Color.DarkGray),
                    modifier = Modifier.weight(1f).padding(end = 8.dp)
                ) {
                    // The Original Photo button passes the unmodified imageUri to onUseOriginal
                    // and writes no file.
                    Text("Original Photo", color = Color.White)
                }

                // Option 2: Save Cropped Photo
                Button(
                    onClick = {
                        val bmp = bitmap.value ?: return@Button
                        isProcessingCrop.value = true
                        
                        val cropX = (bmp.width * cropLeft.value).toInt()
                        val cropY = (bmp.height * cropTop.value).toInt()
                        val cropW = (bmp.width * (cropRight.value - cropLeft.value)).toInt()
                        val cropH = (bmp.height * (cropBottom.value - cropTop.value)).toInt()

                        try {
                            // Fractions become bitmap pixels through truncating toInt. Example: on
                            // a 4000x3000 bitmap with left 0.1, right 0.9, top 0.2 and bottom 0.8,
                            // this gives x = 400, y = 600, w = 3200 and h = 1800.
                            val croppedBmp = Bitmap.createBitmap(bmp, cropX, cropY, cropW, cropH)
                            // The millisecond timestamp gives each save its own file name in
                            // filesDir. Earlier crops are not deleted here.
                            val outFile = File(context.filesDir, "cropped_img_${System.currentTimeMillis()}.jpg")
                            val out = FileOutputStream(outFile)
                            // The crop is written as JPEG at quality 85, so the saved image is
                            // lossy even when the whole frame is kept.
                            croppedBmp.compress(Bitmap.CompressFormat.JPEG, 85, out)
                            out.flush()
                            // The stream is flushed and closed before the Uri is handed out, so
                            // the file is complete when onCropDone reads it.
                            out.close()
                            
                            // On success isProcessingCrop stays true, so the buttons remain
                            // disabled unless the caller resets it.
                            onCropDone(Uri.fromFile(outFile))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // On failure the exception is only printed and the flag is cleared, so
                            // the buttons are enabled again for another try.
                            isProcessingCrop.value = false
                        }
                    },
                    enabled = !isProcessingCrop.value,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2E7D32)),
                    modifier = Modifier.weight(1f).padding(start = 8.dp)
                ) {
                    // A small spinner appears before the label whenever isProcessingCrop is true.
                    if (isProcessingCrop.value) {
                        CircularProgressIndicator(color = Color.White, modifier = Modifier.padding(end = 8.dp).size(20.dp))
                    }
                    Text("Crop & Save", color = Color.White)
                }
            }
        }
    }
}
