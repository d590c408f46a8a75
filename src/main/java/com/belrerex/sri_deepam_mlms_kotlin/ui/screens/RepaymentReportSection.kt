/*
 * Holds a shared navy, blue and slate colour palette plus two pure helpers: one rewrites
 * dash-separated date strings as day/month/short-year text, and one maps a name's first letter to
 * a fixed avatar background and text colour pair.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.ui.graphics.Color

// ── Palette ──
internal val RepayBrandNavy       = Color(0xFF0B1D3A)
internal val RepayBrand900        = Color(0xFF0F2744)
internal val RepayBrand600        = Color(0xFF2563EB)
internal val RepayBrand50         = Color(0xFFEEF2FF)
/**
 * The slate shades get lighter as their number falls, from 900 (darkest) to 50 (lightest).
 */
internal val RepaySlate900        = Color(0xFF0F172A)
internal val RepaySlate800        = Color(0xFF1E293B)
internal val RepaySlate700        = Color(0xFF334155)
internal val RepaySlate600        = Color(0xFF475569)
internal val RepaySlate500        = Color(0xFF64748B)
internal val RepaySlate400        = Color(0xFF94A3B8)
internal val RepaySlate300        = Color(0xFFCBD5E1)
internal val RepaySlate200        = Color(0xFFE2E8F0)
internal val RepaySlate100        = Color(0xFFF1F5F9)
internal val RepaySlate50         = Color(0xFFF8FAFC)

// ── Pure Helper Functions ──

// Turns "yyyy-MM-dd..." into "dd/MM/yy"; other shapes are returned truncated to 10 characters.
internal fun formatRepayDate(dateStr: String?): String {
    // Null, empty or whitespace-only input shows as "-".
    if (dateStr.isNullOrBlank()) return "-"
    return try {
        // Keeps only the first 10 characters, which drops any time part after "yyyy-MM-dd".
        val d = dateStr.take(10)
        val parts = d.split("-")
        if (parts.size == 3) {
            // A four-digit year is cut to its last two digits, so "24-03-15" stays "15/03/24".
            val year = if (parts[0].length == 4) parts[0].substring(2) else parts[0]
            "${parts[2]}/${parts[1]}/$year"
        } else d
    } catch (e: Exception) {
        // On any exception the full untrimmed input is returned.
        dateStr
    }
}

// Picks a (background, text) colour pair from the name's first letter.
internal fun getAvatarColor(name: String): Pair<Color, Color> {
    // Empty or blank names fall back to 'M'; digits, symbols and letters after T use the last
    // colour pair.
    val char = name.trim().firstOrNull()?.uppercaseChar() ?: 'M'
    return when (char) {
        in 'A'..'D' -> Color(0xFFEFF6FF) to Color(0xFF1D4ED8)
        in 'E'..'H' -> Color(0xFFECFDF5) to Color(0xFF047857)
        in 'I'..'L' -> Color(0xFFF5F3FF) to Color(0xFF6D28D9)
        in 'M'..'P' -> Color(0xFFDBEAFE) to Color(0xFF0B1D3A)
        in 'Q'..'T' -> Color(0xFFEEF2FF) to Color(0xFF4338CA)
        else        -> Color(0xFFF3E8FF) to Color(0xFF7E22CE)
    }
}
