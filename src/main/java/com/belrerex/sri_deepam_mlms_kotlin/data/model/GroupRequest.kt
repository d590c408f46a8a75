/*
 * Payload for a group within a centre; maxMembers defaults to 5.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class GroupRequest(
    val centreId: Int,
    val groupNumber: Int,
    val maxMembers: Int? = 5
)
