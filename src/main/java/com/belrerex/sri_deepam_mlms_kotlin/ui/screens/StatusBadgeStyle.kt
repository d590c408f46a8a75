/*
 * Groups the background, text and dot colours with the label for one status badge.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.ui.graphics.Color

data class StatusBadgeStyle(
    val bg: Color,
    val text: Color,
    val dot: Color,
    val label: String,
)
