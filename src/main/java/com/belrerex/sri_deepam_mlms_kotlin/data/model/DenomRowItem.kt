/*
 * Editable denomination row whose id defaults to the creation time in milliseconds.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class DenomRowItem(
    val id: Long = System.currentTimeMillis(),
    val denomination: String = "500",
    val quantity: String = "0"
)
