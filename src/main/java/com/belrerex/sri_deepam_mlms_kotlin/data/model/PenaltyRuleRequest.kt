/*
 * Holds one penalty rule's settings for a single loan product, referenced by id; description and
 * grace period may be null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class PenaltyRuleRequest(
    val loanProductId: Int,
    val name: String,
    val description: String?,
    val calculationType: String,
    val value: Double,
    val gracePeriodDays: Int?,
    val active: Boolean
)
