/*
 * Turns the current bitmap a quarter turn and puts the rotated copy into the shared state. It then
 * resets the crop fractions to 0.05 and 0.95. When no bitmap is loaded, it does nothing and the
 * crop stays as it was.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.compose.runtime.MutableState

internal class RotateAndResetCrop(
    private val bitmap: MutableState<Bitmap?>,
    private val cropLeft: MutableState<Float>,
    private val cropTop: MutableState<Float>,
    private val cropRight: MutableState<Float>,
    private val cropBottom: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        val currentBmp = getBitmap(bitmap)
        if (currentBmp != null) {
            // A 90-degree rotation swaps width and height, so 400×300 becomes 300×400. The true
            // flag turns on filtering during the transform.
            val matrix = Matrix().apply { postRotate(90f) }
            setBitmap(bitmap, Bitmap.createBitmap(
                currentBmp,
                0,
                0,
                currentBmp.width,
                currentBmp.height,
                matrix,
                true
            ))
            // Rotation invalidates the previous selection, so reset it to the default inset
            setCropLeft(cropLeft, 0.05f)
            setCropTop(cropTop, 0.05f)
            setCropRight(cropRight, 0.95f)
            setCropBottom(cropBottom, 0.95f)
        }
    }
}
