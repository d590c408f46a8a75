/*
 * Applies one drag step to the fractional crop rectangle, using the handle chosen when the drag
 * began. A corner handle moves its two edges, clamped to the image and to a minimum size. The
 * center handle shifts all four edges by the same amount without resizing. Any other handle leaves
 * the rectangle unchanged.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

internal class DragCropHandle(
    private val dispWidth: Float,
    private val dispHeight: Float,
    private val activeHandle: MutableState<DragHandle>,
    private val cropLeft: MutableState<Float>,
    private val cropRight: MutableState<Float>,
    private val cropTop: MutableState<Float>,
    private val cropBottom: MutableState<Float>
) : (PointerInputChange, Offset) -> Unit {
    override operator fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // Consuming the change stops other pointer handlers from also reacting to this drag.
        change.consume()
        // Without this guard, a zero display size would make the divisions below produce infinite
        // or NaN fractions.
        if (dispWidth <= 0f || dispHeight <= 0f) return
        // Crop edges are stored as fractions of the displayed image size
        val dx = dragAmount.x / dispWidth
        val dy = dragAmount.y / dispHeight
        // This keeps each edge at least 10% of the image away from its opposite edge. That gap
        // also keeps every coerceIn range below valid, because the lower bound could otherwise
        // exceed the upper bound.
        val minSize = 0.1f
        when (getActiveHandle(activeHandle)) {
            DragHandle.TOP_LEFT -> {
                // Example: with right at 0.5 and left at 0.35, a drag of dx 0.1 gives 0.45, which
                // is clamped to 0.4.
                setCropLeft(cropLeft, (getCropLeft(cropLeft) + dx).coerceIn(
                    0f,
                    getCropRight(cropRight) - minSize
                ))
                setCropTop(cropTop, (getCropTop(cropTop) + dy).coerceIn(
                    0f,
                    getCropBottom(cropBottom) - minSize
                ))
            }
            DragHandle.TOP_RIGHT -> {
                setCropRight(cropRight, (getCropRight(cropRight) + dx).coerceIn(
                    getCropLeft(cropLeft) + minSize,
                    1f
                ))
                setCropTop(cropTop, (getCropTop(cropTop) + dy).coerceIn(
                    0f,
                    getCropBottom(cropBottom) - minSize
                ))
            }
            DragHandle.BOTTOM_LEFT -> {
                setCropLeft(cropLeft, (getCropLeft(cropLeft) + dx).coerceIn(
                    0f,
                    getCropRight(cropRight) - minSize
                ))
                setCropBottom(cropBottom, (getCropBottom(cropBottom) + dy).coerceIn(
                    getCropTop(cropTop) + minSize,
                    1f
                ))
            }
            DragHandle.BOTTOM_RIGHT -> {
                setCropRight(cropRight, (getCropRight(cropRight) + dx).coerceIn(
                    getCropLeft(cropLeft) + minSize,
                    1f
                ))
                setCropBottom(cropBottom, (getCropBottom(cropBottom) + dy).coerceIn(
                    getCropTop(cropTop) + minSize,
                    1f
                ))
            }
            DragHandle.CENTER -> {
                val w = getCropRight(cropRight) - getCropLeft(cropLeft)
                val h = getCropBottom(cropBottom) - getCropTop(cropTop)
                // The move is clamped so the box keeps its width w and stays inside the image. For
                // example, w 0.6, left 0.3 and dx 0.2 give 0.5, which is clamped to 0.4, so right
                // becomes 1.0.
                val newLeft = (getCropLeft(cropLeft) + dx).coerceIn(0f, 1f - w)
                val newTop = (getCropTop(cropTop) + dy).coerceIn(0f, 1f - h)
                setCropLeft(cropLeft, newLeft)
                setCropTop(cropTop, newTop)
                setCropRight(cropRight, newLeft + w)
                setCropBottom(cropBottom, newTop + h)
            }
            else -> {}
        }
    }
}
