/*
 * Holds an account's identity, role and branch links; only password and lastLoginAt default to
 * null, so the other nullable fields must be passed explicitly.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class User(
    val id: Int,
    val username: String,
    val role: String,
    val status: String?,
    val branchId: Int?,
    val branchName: String?,
    val divisionBranchIds: List<Int>?,
    val divisionBranchNames: List<String>?,
    val password: String? = null,
    val lastLoginAt: String? = null
)
