/*
 * Feeds single drags to the handler built by DragCropHandle and checks the crop box edges, which
 * are kept as fractions of the image. The five states are shared by every drag within a test, so
 * each assertion starts from the box the previous one left. JUnit makes a new instance for each
 * test, so each test starts from a 0.2..0.6 box.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import org.junit.Assert.assertEquals
import org.junit.Test

class DragCropHandleTest {
    private val left = mutableStateOf(0.2f)
    private val top = mutableStateOf(0.2f)
    private val right = mutableStateOf(0.6f)
    private val bottom = mutableStateOf(0.6f)
    private val handle = mutableStateOf(DragHandle.NONE)

    /** Drags [which] by [dx], [dy] pixels on a 200 x 100 px image; returns the box edges. */
    private fun drag(which: DragHandle, dx: Float, dy: Float): List<Float> {
        handle.value = which
        val change = PointerInputChange(PointerId(0), 0L, Offset.Zero, true, 0L, Offset.Zero, true, false)
        // The handler takes the edges in left, right, top, bottom order, unlike the left, top,
        // right, bottom list returned below.
        DragCropHandle(200f, 100f, handle, left, right, top, bottom)(change, Offset(dx, dy))
        // Rounded to hundredths, so float noise such as 0.30000001 compares equal.
        return listOf(left.value, top.value, right.value, bottom.value).map { Math.round(it * 100) / 100f }
    }

    @Test
    fun handlesClampToTheImageAndKeepATenthBetweenOppositeEdges() {
        // 20 px right on a 200 px wide image is 0.1; 10 px down on a 100 px high image is 0.1.
        assertEquals(listOf(0.3f, 0.3f, 0.6f, 0.6f), drag(DragHandle.TOP_LEFT, 20f, 10f))
        assertEquals(listOf(0f, 0f, 0.6f, 0.6f), drag(DragHandle.TOP_LEFT, -500f, -500f))
        // With left and top at 0, the right and bottom edges stop at 0.1.
        assertEquals(listOf(0f, 0f, 0.1f, 0.1f), drag(DragHandle.BOTTOM_RIGHT, -500f, -500f))
        assertEquals(listOf(0f, 0f, 1f, 1f), drag(DragHandle.BOTTOM_RIGHT, 500f, 500f))
        assertEquals(listOf(0f, 0f, 1f, 1f), drag(DragHandle.NONE, 50f, 50f))
    }

    @Test
    fun movingTheBoxKeepsItsSizeAndStopsAtTheImageEdge() {
        // The box is 0.4 by 0.4, and 20 px is 0.1 across a 200 px width but 0.2 down a 100 px
        // height.
        assertEquals(listOf(0.3f, 0.4f, 0.7f, 0.8f), drag(DragHandle.CENTER, 20f, 20f))
        assertEquals(listOf(0.6f, 0.6f, 1f, 1f), drag(DragHandle.CENTER, 500f, 500f))
        assertEquals(listOf(0.6f, 0f, 1f, 0.4f), drag(DragHandle.CENTER, 0f, -500f))
    }
}
