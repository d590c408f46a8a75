/*
 * Shows designation and branch, with Staff and Branch as fallbacks; a null staff gets no subtitle.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff

internal object StaffSubtitle : (Staff?) -> String? {
    override fun invoke(it: Staff?): String? =
        if (it != null) "${it.designation ?: "Staff"} · ${it.branchName ?: "Branch"}" else null
}
