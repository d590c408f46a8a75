package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import java.util.Locale

/** Capitalizes the first character of a manager's display name. */
private object FormatManagerDisplayName : (String) -> CharSequence {
    /**
     * Empty input is returned unchanged; Locale.ROOT keeps the uppercase result independent of
     * device language.
     */
    override fun invoke(s: String): CharSequence =
        if (s.isEmpty()) s
        else s.first().toString().uppercase(Locale.ROOT) + s.substring(1)
}
