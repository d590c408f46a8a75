/*
 * Gathers staff details into one value, using Long ids where Staff uses Int.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only branchId has a default (null), and name and aadhaarNumber are the only fields that must be
 * non-null.
 */
data class StaffRequest(
    val userId: Long?,
    val name: String,
    val designation: String?,
    val contactNumber: String?,
    val emergencyContactNumber: String?,
    val branchId: Long? = null,
    val dob: String?,
    val gender: String?,
    val maritalStatus: String?,
    val address: String?,
    val aadhaarNumber: String,
    val husbandOrFatherName: String?
)
