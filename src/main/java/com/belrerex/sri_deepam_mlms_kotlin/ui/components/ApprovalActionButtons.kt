/*
 * Two compact Material 3 buttons for rejecting and approving an item. They share the same height,
 * corner radius, padding and icon-plus-label layout, and differ only in palette, border and icon.
 * Each takes an isProcessing flag that disables the button and swaps its leading icon for a small
 * spinner, so callers can show a pending request without managing a separate enabled state. The
 * top-level colors feed both the button color sets and the explicit content tints.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Reject palette: red content on a pale background, outlined by a lighter red border.
 */
val RejectRed = Color(0xFFE11D48)
val RejectBg = Color(0xFFFFF1F2)
val RejectBorder = Color(0xFFFECDD3)

val ApproveGreen = Color(0xFF047857)
val ApproveGreenText = Color.White

@Composable
fun RejectButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String = "Reject",
    fontSize: TextUnit = 12.5.sp,
    height: Dp = 34.dp,
    contentPadding: PaddingValues = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
    isProcessing: Boolean = false
) {
    // A processing state overrides enabled: enabled = true with isProcessing = true gives false,
    // so onClick cannot fire again while the request is pending.
    val isActuallyEnabled = enabled && !isProcessing
    val buttonShape = RoundedCornerShape(8.dp)
    // The disabled colors are the same hues at half alpha, so a processing button stays
    // recognizably red but dimmed.
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = RejectBg,
        contentColor = RejectRed,
        disabledContainerColor = RejectBg.copy(alpha = 0.5f),
        disabledContentColor = RejectRed.copy(alpha = 0.5f)
    )
    // The border color does not depend on enabled, so the outline looks the same in every state.
    val buttonBorder = BorderStroke(1.dp, RejectBorder)

    // The height is chained after the caller's modifier, so a height already set in modifier takes
    // precedence over the height parameter.
    Button(
        onClick = onClick,
        modifier = modifier.height(height),
        enabled = isActuallyEnabled,
        shape = buttonShape,
        colors = buttonColors,
        border = buttonBorder,
        contentPadding = contentPadding
    ) {
        // Both branches place a 13dp element followed by a 5dp spacer, so the label does not shift
        // when the spinner replaces the icon.
        if (isProcessing) {
            CircularProgressIndicator(
                modifier = Modifier.size(13.dp),
                color = RejectRed,
                strokeWidth = 2.dp
            )
            Spacer(Modifier.width(5.dp))
        } else {
            // The icon is decorative, with a null description, because the Text below provides the
            // readable label.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = RejectRed
            )
            Spacer(Modifier.width(5.dp))
        }
        Text(
            text = text,
            color = RejectRed,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Same structure as RejectButton, but with a filled green container, white content and no border.
 */
@Composable
fun ApproveButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String = "Approve",
    fontSize: TextUnit = 12.5.sp,
    height: Dp = 34.dp,
    contentPadding: PaddingValues = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
    isProcessing: Boolean = false
) {
    val isActuallyEnabled = enabled && !isProcessing
    val buttonShape = RoundedCornerShape(8.dp)
    // Disabled content keeps slightly more opacity (0.6) than the container (0.5), so white
    // content stays legible on the faded green.
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = ApproveGreen,
        contentColor = ApproveGreenText,
        disabledContainerColor = ApproveGreen.copy(alpha = 0.5f),
        disabledContentColor = ApproveGreenText.copy(alpha = 0.6f)
    )

    Button(
        onClick = onClick,
        modifier = modifier.height(height),
        enabled = isActuallyEnabled,
        shape = buttonShape,
        colors = buttonColors,
        border = null,
        contentPadding = contentPadding
    ) {
        // Same spinner-or-icon swap as the reject button, tinted white to match the label.
        if (isProcessing) {
            CircularProgressIndicator(
                modifier = Modifier.size(13.dp),
                color = ApproveGreenText,
                strokeWidth = 2.dp
            )
            Spacer(Modifier.width(5.dp))
        } else {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = ApproveGreenText
            )
            Spacer(Modifier.width(5.dp))
        }
        Text(
            text = text,
            color = ApproveGreenText,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold
        )
    }
}
