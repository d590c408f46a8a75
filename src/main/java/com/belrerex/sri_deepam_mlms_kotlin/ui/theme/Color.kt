package com.belrerex.sri_deepam_mlms_kotlin.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Navy and NavyDark share one value, so changing one alone splits the app background colour from
 * the status bar colour.
 */
val Navy = Color(0xFF07162E)
val NavyDark = Color(0xFF07162E)
/**
 * MemberIdBlue matches SecondaryBlue and must be changed with it to keep them alike.
 */
val SecondaryBlue = Color(0xFF0058BE)
val MemberIdBlue = Color(0xFF0058BE)
val TertiarySlate = Color(0xFF222A3E)

val BackgroundColor = Color(0xFFF7F9FB)
val SurfaceColor = Color(0xFFFFFFFF)
val BorderColor = Color(0xFFC5C5D3)
val SoftBorderColor = Color(0xFFE2E8F0)

val SuccessGreen = Color(0xFF10B981)
val SuccessBg = Color(0xFFD1FAE5)
val SuccessText = Color(0xFF047857)
val WarningOrange = Color(0xFFF59E0B)
val WarningBg = Color(0xFFFEF3C7)
val WarningText = Color(0xFF92400E)
val ErrorRed = Color(0xFFEF4444)
val ErrorBg = Color(0xFFFEE2E2)
val ErrorText = Color(0xFFB91C1C)
val DangerRed = Color(0xFFDC2626)
val TextPrimary = Color(0xFF1E293B)
val TextSecondary = Color(0xFF64748B)

val Slate600 = Color(0xFF475569)
val Slate400 = Color(0xFF94A3B8)
val BrandBlue500 = Color(0xFF3B82F6)
