/*
 * Labels staff as name plus employee code; id 7 without a code shows EMP-7.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff

internal object StaffLabel : (Staff?) -> String {
    override fun invoke(it: Staff?): String =
        if (it != null) "${it.name} (${it.employeeCode ?: "EMP-${it.id}"})" else "None / Unassigned"
}
