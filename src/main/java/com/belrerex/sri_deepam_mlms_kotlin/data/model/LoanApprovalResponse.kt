/*
 * Describes one recorded action on a loan application, with its product, amount, remarks and
 * acting user.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only id and applicationId are non-null, so every other field needs a null check.
 */
data class LoanApprovalResponse(
    val id                 : Long,
    val applicationId      : Long,
    val approvedByUsername : String?,
    val action             : String?,
    val loanProductId      : Long?,
    val loanProductName    : String?,
    val approvedAmount     : Double?,
    val remarks            : String?,
    val actedAt            : String?
)
