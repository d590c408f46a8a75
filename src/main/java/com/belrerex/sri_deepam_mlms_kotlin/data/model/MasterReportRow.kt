/*
 * Holds one flat row of a master report, joining a member's identity and contact details with the
 * figures of one loan and a status label. As a data class, copy, equality and hashing cover every
 * field listed.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Text member fields default to "-" and loan figures default to null, so a row can be built by
 * naming only the fields known so far. The numeric centreId and the text centerId are separate
 * fields, and setting one leaves the other at its default.
 */
data class MasterReportRow(
    val branchId: Long? = null,
    val centreId: Long? = null,
    val groupId: Long? = null,
    val staffId: Long? = null,
    val sno:                    Int     = 0,
    val memberId:               Int     = 0,

    // ── Member ─────────────────────────────────────────────────────────────
    val divisionName:          String  = "-",
    val branchName:            String  = "-",
    val staffName:             String  = "-",
    val centerDay:             String  = "-",
    val centerId:              String  = "-",
    val centerName:            String  = "-",
    val displayMemberCode:     String  = "-",
    val memberName:            String  = "-",
    val nomineeName:           String  = "-",
    val nomineeRelation:       String  = "-",
    val memberContactNumber:   String  = "-",
    val nomineeContactNumber:  String  = "-",
    val enrollmentDate:        String? = null,

    // ── Loan ────────────────────────────────────────────────────────────────
    val loanCycle:             Int?    = null,
    val loanProductName:       String? = null,
    val disbursedAt:           String? = null,
    val disbursedAmount:       Double? = null,
    val emiAmount:             Double? = null,
    val sdAmount:              Double? = null,
    val totalInstallmentCount: Int?    = null,
    val paidInstallment:       Int?    = null,
    val pendingInstallment:    Int?    = null,
    val loanOutstanding:       Double? = null,
    val sdAmountOutstanding:   Double? = null,

    // ── Status ──────────────────────────────────────────────────────────────
    val loanStatus:            String  = "Waiting Borroware"
)
