/*
 * Decides which part of the crop rectangle a touch grabs and stores that choice in the shared
 * active-handle state. It maps the fractional crop edges to on-screen pixels. It then tests each
 * corner against a touch radius before testing the rectangle's interior.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp

internal class DetectDragHandle(
    private val dispLeft: Float,
    private val dispWidth: Float,
    private val dispTop: Float,
    private val bmpRatio: Float,
    private val dispHeight: Float,
    private val pointerInputScope: PointerInputScope,
    private val touchRadius: Dp,
    private val cropLeft: MutableState<Float>,
    private val cropTop: MutableState<Float>,
    private val cropRight: MutableState<Float>,
    private val cropBottom: MutableState<Float>,
    private val activeHandle: MutableState<DragHandle>
) : (Offset) -> Unit {
    override operator fun invoke(offset: Offset) {
        val rectLeft = dispLeft + getCropLeft(cropLeft) * dispWidth
        val rectTop = dispTop + getCropTop(cropTop) * dispWidth / bmpRatio
        val rectRight = dispLeft + getCropRight(cropRight) * dispWidth
        val rectBottom = dispTop + getCropBottom(cropBottom) * dispHeight
        // The pointer scope supplies the density for the conversion, so 24 dp at density 2 gives r
        // = 48 px.
        val r = with(pointerInputScope) { touchRadius.toPx() }
        
        // Comparing the squared distance with r squared avoids a square root, and a touch exactly
        // r away still counts as near.
        fun isNear(x: Float, y: Float): Boolean =
            (offset.x - x) * (offset.x - x) + (offset.y - y) * (offset.y - y) <= r * r

        // Corners win over the body of the rectangle when the touch is close to both
        val handle = when {
            // Corners are tested in this order, so when the rectangle is small enough for two
            // corners to lie within r of the touch, the earlier one wins.
            isNear(rectLeft, rectTop) -> DragHandle.TOP_LEFT
            isNear(rectRight, rectTop) -> DragHandle.TOP_RIGHT
            isNear(rectLeft, rectBottom) -> DragHandle.BOTTOM_LEFT
            isNear(rectRight, rectBottom) -> DragHandle.BOTTOM_RIGHT
            offset.x in rectLeft..rectRight && offset.y in rectTop..rectBottom -> DragHandle.CENTER
            else -> DragHandle.NONE
        }
        ImageCropDialogHelpers.setActiveHandle(activeHandle, handle)
    }
}
