/*
 * Holds one staff member's personal details together with optional user account and branch fields
 * as a single immutable value.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only id and name are required; aadhaarProvided holds a yes/no flag, while StaffRequest carries
 * the number itself.
 */
data class Staff(
    val id: Int,
    val name: String,
    val employeeCode: String?,
    val designation: String?,
    val contactNumber: String?,
    val address: String?,
    val age: Int?,
    val gender: String?,
    val dob: String?,
    val maritalStatus: String?,
    val husbandOrFatherName: String?,
    val emergencyContactNumber: String?,
    val aadhaarProvided: Boolean?,
    val userId: Int?,
    val username: String?,
    val role: String?,
    val branchId: Int?,
    val branchName: String?
)
