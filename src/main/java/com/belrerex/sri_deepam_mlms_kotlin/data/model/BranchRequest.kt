/*
 * Holds a branch's name and code, with an optional address, without id or status.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class BranchRequest(
    val name: String,
    val code: String,
    val address: String?
)
