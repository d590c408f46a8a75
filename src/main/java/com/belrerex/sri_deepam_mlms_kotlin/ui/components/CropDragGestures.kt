/*
 * Connects one detectDragGestures call to the crop rectangle. The start callback gets the
 * displayed image bounds, bmpRatio, touchRadius, the pointer scope, the four crop states and
 * activeHandle. The drag callback gets the display size with the crop and handle states. End and
 * cancel each get only activeHandle.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal class CropDragGestures(
    private val dispLeft: Float,
    private val dispTop: Float,
    private val dispWidth: Float,
    private val dispHeight: Float,
    private val bmpRatio: Float,
    private val touchRadius: Float,
    private val cropLeft: MutableState<Float>,
    private val cropTop: MutableState<Float>,
    private val cropRight: MutableState<Float>,
    private val cropBottom: MutableState<Float>,
    private val activeHandle: MutableState<DragHandle>,
) {
    /**
     * Suspends while detectDragGestures handles gestures, so it needs the PointerInputScope of a
     * pointerInput block.
     */
    suspend fun invoke(pointerInput: PointerInputScope) {
        pointerInput.detectDragGestures(
            cropDragStart(dispLeft, dispWidth, dispTop, bmpRatio, dispHeight, pointerInput, touchRadius, cropLeft, cropTop, cropRight, cropBottom, activeHandle),
            cropDragEnd(activeHandle),
            cropDragCancel(activeHandle),
            cropDrag(dispWidth, dispHeight, activeHandle, cropLeft, cropRight, cropTop, cropBottom),
        )
    }
}
