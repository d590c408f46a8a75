/*
 * Holds one centre as an immutable value: only id and name must be supplied, every other property
 * has a default, and status starts as ACTIVE unless given.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Data-class equals, hashCode and copy() cover all thirteen properties, so changing any field
 * means building a new instance with copy().
 */
data class Centre(
    val id                 : Int,
    val name               : String,
    val code               : String = "",
    val collectionDay      : String? = null,
    val centreTime         : String? = null,
    val memberCapacity     : Int?    = null,
    val maxGroups          : Int?    = null,
    val fieldManagerStaffId: Int?    = null,
    val fieldManagerName   : String? = null,
    val status             : String? = "ACTIVE",
    val branchId           : Int?    = null,
    val branchName         : String? = null,
    val remarks            : String? = null,
)
