/*
 * Provides an Inter font family from the bundled resource and default Material 3 Typography.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.belrerex.sri_deepam_mlms_kotlin.R

val interFontFamily = FontFamily(Font(R.font.inter))

val Typography = Typography()
