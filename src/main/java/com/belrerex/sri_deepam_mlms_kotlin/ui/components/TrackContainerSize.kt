/*
 * Layout callback that copies the container's measured width and height, in pixels, from its
 * layout coordinates into two shared float states, overwriting both on each call.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

internal class TrackContainerSize(
    private val containerWidth: MutableState<Float>,
    private val containerHeight: MutableState<Float>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        ImageCropDialogHelpers.setContainerWidth(containerWidth, coordinates.size.width.toFloat())
        ImageCropDialogHelpers.setContainerHeight(containerHeight, coordinates.size.height.toFloat())
    }
}
