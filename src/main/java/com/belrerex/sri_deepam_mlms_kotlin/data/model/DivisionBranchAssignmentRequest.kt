/*
 * Wraps a list of Long branch ids in one object.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class DivisionBranchAssignmentRequest(
    val branchIds: List<Long>
)
