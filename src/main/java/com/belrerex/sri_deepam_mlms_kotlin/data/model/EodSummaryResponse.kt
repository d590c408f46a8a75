/*
 * Holds one branch's end-of-day summary as a plain value object: which branch and date it covers,
 * its close status and who closed it, counts, money totals, balances, and nested centre, staff and
 * disbursement rows.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Every property has a default, so any may be left out. Counts, amounts and lists default to zero
 * or empty but stay nullable, so readers must still handle null. Only isClosed is non-null, and it
 * defaults to false.
 */
data class EodSummaryResponse(
    val branchId: Long? = null,
    val branchName: String? = null,
    val date: String? = null,
    val status: String? = null,
    val isClosed: Boolean = false,
    val closedAt: String? = null,
    val closedByUserId: Long? = null,
    val closedByUsername: String? = null,
    val remarks: String? = null,
    val totalCentres: Int? = 0,
    val totalGroups: Int? = 0,
    val totalMembers: Int? = 0,
    val activeBorrowers: Int? = 0,
    val totalDemand: Double? = 0.0,
    val totalCollected: Double? = 0.0,
    val totalPrincipalCollected: Double? = 0.0,
    val totalInterestCollected: Double? = 0.0,
    val totalSavingsCollected: Double? = 0.0,
    val totalPenaltyCollected: Double? = 0.0,
    val totalDisbursed: Double? = 0.0,
    val totalProcessingFeesCollected: Double? = 0.0,
    val totalExpenses: Double? = 0.0,
    val cashCollections: Double? = 0.0,
    val digitalCollections: Double? = 0.0,
    val openingBalance: Double? = 0.0,
    val netCashFlow: Double? = 0.0,
    val closingBalance: Double? = 0.0,
    val centres: List<EodCentreSummaryDto>? = emptyList(),
    val staffBreakdown: List<EodStaffSummaryDto>? = emptyList(),
    val disbursements: List<EodDisbursementDto>? = emptyList()
)
