/*
 * Defines the app's palette as top-level Compose Color constants. Each is written as a 0xAARRGGBB
 * literal whose FF alpha makes it fully opaque. Many names are aliases with the same value, so
 * Theme.kt and screens can pick a color by role. Editing one alias leaves its twins unchanged.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Navy, NavyDark and BrandPrimary share one value. Theme.kt uses Navy for the scheme's primary and
 * on-colors, and NavyDark for the status bar.
 */
val Navy = Color(0xFF07162E)
val NavyDark = Color(0xFF07162E)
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
/**
 * TextPrimary, Slate800 and SlateTextPrimary are equal, as are TextSecondary and
 * SlateTextSecondary.
 */
val TextPrimary = Color(0xFF1E293B)
val TextSecondary = Color(0xFF64748B)

// Slate300, Slate400, Slate500, Slate900 and BrandAccent are in ui/components/UserFormDropdownSelector.kt.
val Slate50 = Color(0xFFF8FAFC)
val Slate100 = Color(0xFFF1F5F9)
val Slate200 = Color(0xFFE2E8F0)
val Slate600 = Color(0xFF475569)
val Slate700 = Color(0xFF334155)
val Slate800 = Color(0xFF1E293B)
val Slate950 = Color(0xFF020617)
val SlateTextPrimary = Color(0xFF1E293B)
val SlateTextSecondary = Color(0xFF64748B)
val SlateTextMuted = Color(0xFF94A3B8)

val BrandNavy = Color(0xFF0B1D3A)
val Brand900 = Color(0xFF0F2744)
val Brand600 = Color(0xFF2563EB)
val BrandPrimary = Color(0xFF07162E)
val BrandBlue500 = Color(0xFF3B82F6)
val PrimaryBlue = Color(0xFF2563EB)

/**
 * StatusGreen equals SuccessText, and StatusRed equals DangerRed and DueRed.
 */
val StatusGreen = Color(0xFF047857)
val StatusGreenBg = Color(0xFFECFDF5)
val StatusGreenBorder = Color(0xFFA7F3D0)
val StatusRed = Color(0xFFDC2626)
val StatusRedBg = Color(0xFFFEF2F2)
val StatusRedBorder = Color(0xFFFECACA)
val DueRed = Color(0xFFDC2626)
val DueRedLight = Color(0xFFFEF2F2)
val WarningAmber = Color(0xFFD97706)
val DangerBg = Color(0xFFFEE2E2)
val SurfaceLow = Color(0xFFF1F5F9)
val CardBg = Color(0xFFFFFFFF)
val CardBorderColor = Color(0xFFE2E8F0)
