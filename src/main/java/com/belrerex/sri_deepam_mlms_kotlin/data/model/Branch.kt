package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only id, name and code are non-null; address, status, createdAt and region may be absent.
 */
data class Branch(
    val id: Int,
    val name: String,
    val code: String,
    val address: String?,
    val status: String?,
    val createdAt: String?,
    val region: String? = null
)
