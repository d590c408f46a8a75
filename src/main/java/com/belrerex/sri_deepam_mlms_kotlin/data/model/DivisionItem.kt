/*
 * Describes one division, its manager and its assigned branches. Ids here are Int, not Long.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Both branch lists default to empty when the constructor omits them.
 */
data class DivisionItem(
    val id: Int,
    val code: String,
    val name: String,
    val managerId: Int,
    val managerUsername: String,
    val managerStaffName: String?,
    val assignedBranchIds: List<Int> = emptyList(),
    val assignedBranchNames: List<String> = emptyList(),
)
