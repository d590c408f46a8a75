/*
 * Connects the crop dialog's MutableState values to its drag and crop handler classes. The getters
 * and setters wrap a single state read or write each. The drag factories only forward their
 * arguments to DetectDragHandle, DragCropHandle, ClearActiveHandle and ClearActiveHandleFallback;
 * one of them also turns the touch radius into dp. cropBitmapToSelection wraps a bitmap and a
 * rectangle in new states so that CropAndDoneAction can run outside the dialog.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp

/** The part of the crop rectangle a drag moves. */
internal enum class DragHandle { NONE, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER }

/**
 * Setters for the dialog state that records which handle is being dragged and the measured size of
 * the crop area.
 */
internal object ImageCropDialogHelpers {
    fun setActiveHandle(activeHandle: MutableState<DragHandle>, handle: DragHandle) {
        activeHandle.value = handle
    }

    fun setContainerWidth(containerWidth: MutableState<Float>, width: Float) {
        containerWidth.value = width
    }

    fun setContainerHeight(containerHeight: MutableState<Float>, height: Float) {
        containerHeight.value = height
    }
}

/**
 * Each getter returns its state's current value. The "...Value" variants read the same state as
 * the matching "get..." functions.
 */
internal fun getActiveHandle(activeHandle: MutableState<DragHandle>) = activeHandle.value
internal fun getCropLeft(cropLeft: MutableState<Float>) = cropLeft.value
internal fun getCropTop(cropTop: MutableState<Float>) = cropTop.value
internal fun getCropRight(cropRight: MutableState<Float>) = cropRight.value
internal fun getCropBottom(cropBottom: MutableState<Float>) = cropBottom.value
internal fun cropLeftValue(cropLeft: MutableState<Float>) = cropLeft.value
internal fun cropTopValue(cropTop: MutableState<Float>) = cropTop.value
internal fun cropRightValue(cropRight: MutableState<Float>) = cropRight.value
internal fun cropBottomValue(cropBottom: MutableState<Float>) = cropBottom.value
internal fun setCropLeft(cropLeft: MutableState<Float>, value: Float) { cropLeft.value = value }
internal fun setCropTop(cropTop: MutableState<Float>, value: Float) { cropTop.value = value }
internal fun setCropRight(cropRight: MutableState<Float>, value: Float) { cropRight.value = value }
internal fun setCropBottom(cropBottom: MutableState<Float>, value: Float) { cropBottom.value = value }
internal fun getBitmap(bitmap: MutableState<Bitmap?>) = bitmap.value
internal fun currentBitmapValue(bitmap: MutableState<Bitmap?>) = bitmap.value
internal fun setBitmap(bitmap: MutableState<Bitmap?>, value: Bitmap?) { bitmap.value = value }
internal fun getIsProcessingCrop(isProcessingCrop: MutableState<Boolean>) = isProcessingCrop.value
internal fun isProcessingCropValue(isProcessingCrop: MutableState<Boolean>) = isProcessingCrop.value
internal fun setProcessingCrop(isProcessingCrop: MutableState<Boolean>, value: Boolean) { isProcessingCrop.value = value }

// The drag callbacks CropDragGestures hands to detectDragGestures; touchRadius is in dp.
internal fun cropDragStart(
    dispLeft: Float, dispWidth: Float, dispTop: Float, bmpRatio: Float, dispHeight: Float,
    pointerInput: PointerInputScope, touchRadius: Float,
    cropLeft: MutableState<Float>, cropTop: MutableState<Float>, cropRight: MutableState<Float>,
    cropBottom: MutableState<Float>, activeHandle: MutableState<DragHandle>,
) = DetectDragHandle(
    dispLeft, dispWidth, dispTop, bmpRatio, dispHeight, pointerInput, touchRadius.dp,
    cropLeft, cropTop, cropRight, cropBottom, activeHandle,
)

/**
 * End and cancel are built from two different handler classes, each given only the active-handle
 * state.
 */
internal fun cropDragEnd(activeHandle: MutableState<DragHandle>) = ClearActiveHandle(activeHandle)

/**
 * ClearActiveHandleFallback is used when a drag is cancelled, not when it ends normally.
 */
internal fun cropDragCancel(activeHandle: MutableState<DragHandle>) = ClearActiveHandleFallback(activeHandle)

/**
 * Unlike cropDragStart, the edges here are taken in the order left, right, top, bottom. They are
 * passed to DragCropHandle in that same order, so callers must match it.
 */
internal fun cropDrag(
    dispWidth: Float, dispHeight: Float, activeHandle: MutableState<DragHandle>,
    cropLeft: MutableState<Float>, cropRight: MutableState<Float>,
    cropTop: MutableState<Float>, cropBottom: MutableState<Float>,
) = DragCropHandle(dispWidth, dispHeight, activeHandle, cropLeft, cropRight, cropTop, cropBottom)

/**
 * Crops [sourceBitmap] to [previewRect] (edges as fractions of the image) and saves it, by way of
 * CropAndDoneAction: returns the saved image's Uri, or null after handing [originalUri] to
 * [onUseOriginal] when cropping or saving fails.
 */
internal fun cropBitmapToSelection(
    context: Context,
    sourceBitmap: Bitmap,
    previewRect: Rect,
    isProcessingCrop: MutableState<Boolean>,
    onUseOriginal: (Uri) -> Unit,
    originalUri: Uri,
): Uri? {
    // This stays null unless the action's first callback has run.
    var cropped: Uri? = null
    // The bitmap and the rectangle's four edges are wrapped in new states that only this call
    // sees, and the action is invoked at once.
    CropAndDoneAction(
        context, { cropped = it }, onUseOriginal, originalUri, mutableStateOf(sourceBitmap), isProcessingCrop,
        mutableStateOf(previewRect.left), mutableStateOf(previewRect.top),
        mutableStateOf(previewRect.right), mutableStateOf(previewRect.bottom),
    )()
    // The value returned is whatever the callback had stored by the time the invoked action
    // returned.
    return cropped
}
