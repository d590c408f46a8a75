/*
 * Group record; every field except id may be null, including centreId.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class Group(
    val id: Int,
    val groupNumber: Int?,
    val maxMembers: Int?,
    val status: String?,
    val centreId: Int?
)
