package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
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

/** The manager's linked staff name, or the username when no staff record is linked, capitalised. */
internal fun formatManagerDisplayName(staffList: MutableState<List<Staff>>, manager: User): String =
    FormatManagerDisplayName(staffList.value.find { it.userId == manager.id }?.name ?: manager.username).toString()
