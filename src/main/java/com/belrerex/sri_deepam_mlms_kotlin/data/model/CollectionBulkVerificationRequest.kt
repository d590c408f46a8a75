/*
 * Carries collection ids to set to one status, VERIFIED unless given.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class CollectionBulkVerificationRequest(
    val collectionIds: List<Int>,
    val status: String = "VERIFIED",
    val remarks: String? = null
)
