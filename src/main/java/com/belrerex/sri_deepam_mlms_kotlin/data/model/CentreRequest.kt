/*
 * Carries centre details for a branch; only branchId and name are required, and memberCapacity and
 * maxGroups default to 50 and 5 when omitted.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class CentreRequest(
    val branchId: Int,
    val name: String,
    val collectionDay: String? = null,
    val centreTime: String? = null,
    val memberCapacity: Int? = 50,
    val fieldManagerStaffId: Int? = null,
    val remarks: String? = null,
    val maxGroups: Int? = 5
)
