/*
 * Carries edits to a staff record: name is required, and every other field defaults to null when
 * it is not given.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class StaffUpdateRequest(
    val name: String,
    val designation: String? = null,
    val contactNumber: String? = null,
    val emergencyContactNumber: String? = null,
    val dob: String? = null,
    val gender: String? = null,
    val maritalStatus: String? = null,
    val address: String? = null,
    val husbandOrFatherName: String? = null
)
