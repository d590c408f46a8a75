/*
 * Pairs a status label with the color used to show it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.ui.graphics.Color

private data class StatusDisplay(val label: String, val color: Color)
