/*
 * Crops the current bitmap to the rectangle held in four shared crop states, which it treats as
 * fractions of the bitmap's size. It saves the cropped bitmap through FileUtils and passes the new
 * Uri to onCropDone. If saving returns null or any step throws, it passes the original imageUri to
 * onUseOriginal instead. isProcessingCrop is set to true before cropping starts and reset in
 * finally.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.util.FileUtils

internal class CropAndDoneAction(
    private val context: Context,
    private val onCropDone: (Uri) -> Unit,
    private val onUseOriginal: (Uri) -> Unit,
    private val imageUri: Uri,
    private val bitmap: MutableState<Bitmap?>,
    private val isProcessingCrop: MutableState<Boolean>,
    private val cropLeft: MutableState<Float>,
    private val cropTop: MutableState<Float>,
    private val cropRight: MutableState<Float>,
    private val cropBottom: MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        // With no bitmap loaded, this returns before touching the processing flag.
        val curBmp = currentBitmapValue(bitmap) ?: return
        setProcessingCrop(isProcessingCrop, true)
        try {
            // The offset is clamped into the bitmap and the size to what remains after it, so
            // createBitmap never runs past an edge. For example, width 1000, left 0.25 and right
            // 0.75 give px 250 and pw 500, under the 750 cap. An inverted span still yields 1
            // pixel.
            val px = (cropLeftValue(cropLeft) * curBmp.width).toInt().coerceIn(0, curBmp.width - 1)
            val py = (cropTopValue(cropTop) * curBmp.height).toInt().coerceIn(0, curBmp.height - 1)
            val pw = ((cropRightValue(cropRight) - cropLeftValue(cropLeft)) * curBmp.width).toInt().coerceIn(1, curBmp.width - px)
            val ph = ((cropBottomValue(cropBottom) - cropTopValue(cropTop)) * curBmp.height).toInt().coerceIn(1, curBmp.height - py)
            val cropped = Bitmap.createBitmap(curBmp, px, py, pw, ph)
            val savedUri = FileUtils.saveBitmapToTempUri(context, cropped)
            if (savedUri != null) onCropDone(savedUri) else onUseOriginal(imageUri)
        } catch (e: Exception) {
            onUseOriginal(imageUri)
        } finally {
            setProcessingCrop(isProcessingCrop, false)
        }
    }
}
