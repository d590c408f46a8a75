/*
 * Paints the crop editor in layers, each drawn over the last: the bitmap scaled into the display
 * box, a translucent shade outside the crop rectangle, a rule-of-thirds grid, a blue outline, then
 * white L-shaped corner marks. Each crop state is a fraction of the displayed image. It maps to
 * canvas pixels as the display offset plus the fraction times the display size. Every later shape
 * is placed from the four rectangle edges and the derived cropW and cropH.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

internal class CropOverlayDraw(
    private val currentBmp: Bitmap,
    private val dispLeft: Float,
    private val dispTop: Float,
    private val dispWidth: Float,
    private val dispHeight: Float,
    private val cropLeft: MutableState<Float>,
    private val cropTop: MutableState<Float>,
    private val cropRight: MutableState<Float>,
    private val cropBottom: MutableState<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // The whole bitmap is the source. The destination offset and size are truncated to whole
        // pixels, so the image can sit up to a pixel off the float edges used for the rectangle.
        canvas.drawImage(currentBmp.asImageBitmap(), srcOffset = IntOffset.Zero, srcSize = IntSize(currentBmp.width, currentBmp.height), dstOffset = IntOffset(dispLeft.toInt(), dispTop.toInt()), dstSize = IntSize(dispWidth.toInt(), dispHeight.toInt()))

        // Example: dispLeft 40, dispWidth 800 and crop left 0.25 give rectLeft = 40 + 200 = 240.
        val rectLeft = dispLeft + cropLeftValue(cropLeft) * dispWidth
        val rectTop = dispTop + cropTopValue(cropTop) * dispHeight
        val rectRight = dispLeft + cropRightValue(cropRight) * dispWidth
        val rectBottom = dispTop + cropBottomValue(cropBottom) * dispHeight
        val cropW = rectRight - rectLeft
        val cropH = rectBottom - rectTop
        // An alpha byte of 0x99 is about 60% opacity.
        val dim = Color(0x99000000)

        // Dim everything outside the crop rectangle
        canvas.drawRect(dim, Offset.Zero, Size(canvas.size.width, rectTop))
        // The top and bottom bands span the full canvas width, while the side bands cover only the
        // crop height, so no area is shaded twice.
        canvas.drawRect(dim, Offset(0f, rectBottom), Size(canvas.size.width, canvas.size.height - rectBottom))
        canvas.drawRect(dim, Offset(0f, rectTop), Size(rectLeft, cropH))
        canvas.drawRect(dim, Offset(rectRight, rectTop), Size(canvas.size.width - rectRight, cropH))

        // Rule-of-thirds grid
        val gridColor = Color.White.copy(alpha = 0.35f)
        // Stroke widths are converted from dp inside the DrawScope, so they follow the screen
        // density.
        val gridStroke = with(canvas) { 1.dp.toPx() }
        // The vertical lines sit at one and two thirds of cropW; the horizontal lines below do the
        // same with cropH.
        canvas.drawLine(gridColor, Offset(rectLeft + cropW / 3f, rectTop), Offset(rectLeft + cropW / 3f, rectBottom), gridStroke)
        canvas.drawLine(gridColor, Offset(rectLeft + 2 * cropW / 3f, rectTop), Offset(rectLeft + 2 * cropW / 3f, rectBottom), gridStroke)
        canvas.drawLine(gridColor, Offset(rectLeft, rectTop + cropH / 3f), Offset(rectRight, rectTop + cropH / 3f), gridStroke)
        canvas.drawLine(gridColor, Offset(rectLeft, rectTop + 2 * cropH / 3f), Offset(rectRight, rectTop + 2 * cropH / 3f), gridStroke)

        // The outline is drawn after the shade and grid so it stays on top of both.
        canvas.drawRect(Color(0xFF38BDF8), Offset(rectLeft, rectTop), Size(cropW, cropH), style = Stroke(width = with(canvas) { 2.dp.toPx() }))
        // Each corner mark is two arms of cornerLen pointing into the rectangle. Each arm reaches
        // 2 px past the corner, so the thick strokes overlap there.
        val cornerLen = with(canvas) { 22.dp.toPx() }
        val cornerStroke = with(canvas) { 4.5.dp.toPx() }
        val cornerColor = Color.White

        // Corner handles
        canvas.drawLine(cornerColor, Offset(rectLeft - 2, rectTop), Offset(rectLeft + cornerLen, rectTop), cornerStroke)
        canvas.drawLine(cornerColor, Offset(rectLeft, rectTop - 2), Offset(rectLeft, rectTop + cornerLen), cornerStroke)
        // Top-right corner: the arms run left and down from rectRight, rectTop.
        canvas.drawLine(cornerColor, Offset(rectRight - cornerLen, rectTop), Offset(rectRight + 2, rectTop), cornerStroke)
        canvas.drawLine(cornerColor, Offset(rectRight, rectTop - 2), Offset(rectRight, rectTop + cornerLen), cornerStroke)
        // Bottom-left corner: the arms run right and up from rectLeft, rectBottom.
        canvas.drawLine(cornerColor, Offset(rectLeft - 2, rectBottom), Offset(rectLeft + cornerLen, rectBottom), cornerStroke)
        canvas.drawLine(cornerColor, Offset(rectLeft, rectBottom - cornerLen), Offset(rectLeft, rectBottom + 2), cornerStroke)
        // Bottom-right corner: the arms run left and up from rectRight, rectBottom.
        canvas.drawLine(cornerColor, Offset(rectRight - cornerLen, rectBottom), Offset(rectRight + 2, rectBottom), cornerStroke)
        canvas.drawLine(cornerColor, Offset(rectRight, rectBottom - cornerLen), Offset(rectRight, rectBottom + 2), cornerStroke)
    }
}
