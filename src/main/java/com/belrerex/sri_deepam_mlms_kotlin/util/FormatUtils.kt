package com.belrerex.sri_deepam_mlms_kotlin.util

/**
 * Trims HH:mm:ss to HH:mm and keeps an AM/PM marker if the input has one.
 */
fun formatTimeHrMin(time: String?): String {
    // Null, empty and whitespace-only input all give an empty string.
    if (time.isNullOrBlank()) return ""
    val input = time.trim()
    val parts = input.split(":")
    // Input with no colon is returned trimmed but otherwise unchanged.
    if (parts.size < 2) return input
    
    val h = parts[0].padStart(2, '0')
    // take(2) drops anything after the minutes, so "9:5 pm" becomes "09:05 PM" and "10:30AM"
    // becomes "10:30 AM".
    val m = parts[1].padStart(2, '0').take(2)
    
    val meridiem = when {
        input.contains("AM", ignoreCase = true) -> " AM"
        input.contains("PM", ignoreCase = true) -> " PM"
        else -> ""
    }
    
    return "$h:$m$meridiem"
}
