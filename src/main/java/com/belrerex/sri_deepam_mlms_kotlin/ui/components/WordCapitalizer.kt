/*
 * Lowercases a whole word and then title-cases only its first character, so "hELLO" becomes
 * "Hello".
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import java.util.Locale

internal object WordCapitalizer {
    operator fun invoke(word: String): CharSequence {
        // Locale.ROOT keeps lowercasing the same on any device locale.
        return word.lowercase(Locale.ROOT).replaceFirstChar {
            if (it.isLowerCase()) it.titlecase() else it.toString()
        }
    }
}
