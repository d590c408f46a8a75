/*
 * Stores the chosen staff's id, or null when none is chosen; submit sends it only when
 * isFieldManager is false.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff

/** Staff selection handler of [CentreFormModalDialog]. */
internal class StaffSelected(private val selectedStaffId: MutableState<Int?>) : (Staff?) -> Unit {
    override fun invoke(s: Staff?) { selectedStaffId.value = s?.id }
}
