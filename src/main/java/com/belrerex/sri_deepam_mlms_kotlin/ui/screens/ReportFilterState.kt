/*
 * Holds the report screen's filter choices as an immutable value. Every field defaults to no
 * filter: null ids and dates, "ALL" for both status filters, and empty text for period and member
 * search.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal data class ReportFilterState(
    val branchId: Long? = null,
    val divisionId: Int? = null,
    val centreId: Long? = null,
    val groupId: Long? = null,
    val staffId: Long? = null,
    val period: String = "",
    val status: String = "ALL",
    val masterLoanStatus: String = "ALL",
    val fromDate: String? = null,
    val toDate: String? = null,
    val reportDate: String? = null,
    val disbursementFromDate: String? = null,
    val loanEndDate: String? = null,
    val memberSearch: String = "",
)
