/*
 * Builds the rows behind the daily collection reports from detailed collection rows, collection
 * targets and centres. Member rows are merged per loan into one row for the highest installment,
 * carrying earlier unpaid installments as overdue. Targets are mapped into the same detailed row
 * shape, and centre summaries are either taken as given or totalled from targets, then recomputed
 * from detail rows where a centre has any. Amounts are rounded half up, and a missing savings
 * deposit counts as 100.0 throughout.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreCollectionSummaryRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow
import kotlin.math.floor

// Rounds half up to a whole amount
private fun rounded(value: Double): Double = floor(value + 0.5)

/**
 * Rows are keyed by loan id, then member id, then display code, then member code, so every
 * installment of one loan collapses into a single output row.
 */
fun reportMemberCollections(rows: List<DailyDetailedCollectionReportRow>): List<DailyDetailedCollectionReportRow> = rows
    .groupBy { row -> row.loanId?.toString() ?: row.memberId?.toString() ?: row.displayMemberCode ?: row.memberCode }
    .map { (_, items) ->
        val ordered = items.sortedBy { it.installmentNumber ?: 0 }
        // Missing installment numbers sort as 0, so the last element is the highest numbered
        // installment; groupBy never yields an empty group, so first and last are safe to call.
        val current = ordered.last()
        val loanInst = rounded(current.amount ?: current.dueAmount ?: 0.0)
        val loanSaving = rounded(current.savingsDepositAmount ?: 100.0)
        // Earlier unpaid installments plus the overdue carried by the first one
        val previousDue = ordered.dropLast(1)
            .filter { it.status != "PAID" }
            .sumOf { rounded(it.amount ?: it.dueAmount ?: 0.0) + rounded(it.savingsDepositAmount ?: 100.0) }
        // Only the lowest installment's overdue is added, as the amount carried in from before
        // this group.
        val inherited = rounded(ordered.first().overdueAmount ?: 0.0)
        // Example: installments 1 (PENDING, amount 500, overdue 50), 2 (PAID) and 3 (amount 500)
        // give overdue 600 + 50 = 650 and total 500 + 100 + 650 = 1250.
        current.copy(
            amount = loanInst,
            overdueAmount = previousDue + inherited,
            dueAmount = loanInst,
            savingsDepositAmount = loanSaving,
            status = current.status ?: "PENDING",
            collectedByName = current.collectedByName ?: "Scheduled Due",
            displayMemberCode = current.displayMemberCode ?: current.memberCode,
            displayLoanCode = current.displayLoanCode ?: current.loanId?.let { "LN-${it.toString().padStart(4, '0')}" },
            totalAmount = loanInst + loanSaving + (previousDue + inherited)
        )
    }

/**
 * Each target becomes one row; if no centre matches the centre id, branch fields stay null and the
 * collector falls back to "Scheduled Due".
 */
fun reportTargetRows(targets: List<CollectionTarget>, centres: List<Centre>): List<DailyDetailedCollectionReportRow> =
    targets.map { target ->
        val centre = centres.find { it.id == target.centreId }
        // The scheduled due amount wins over the target amount, and both may be absent, giving 0.
        val loanInst = rounded(target.dueAmount ?: target.targetAmount ?: 0.0)
        val loanSaving = rounded(target.savingsDepositAmount ?: 100.0)
        val over = rounded(target.overdueAmount ?: 0.0)
        DailyDetailedCollectionReportRow(
            collectionId = target.collectionId?.toLong(),
            dueDate = target.dueDate?.let { "${it}T10:00:00" },
            branchId = centre?.branchId?.toLong(),
            branchName = centre?.branchName,
            centreId = target.centreId?.toLong(),
            centreName = target.centreName ?: centre?.name,
            groupId = target.groupId?.toLong(),
            groupNumber = target.groupNumber,
            memberId = target.memberId?.toLong(),
            memberCode = target.memberCode,
            memberName = target.memberName,
            loanId = target.loanId?.toLong(),
            installmentId = target.installmentId?.toLong(),
            installmentNumber = target.installmentNumber,
            amount = loanInst,
            overdueAmount = over,
            dueAmount = loanInst,
            savingsDepositAmount = loanSaving,
            source = "SCHEDULED",
            status = target.status ?: "PENDING",
            collectedByName = centre?.fieldManagerName ?: "Scheduled Due",
            displayMemberCode = target.displayMemberCode ?: target.memberCode,
            displayLoanCode = target.loanId?.let { "LN-${it.toString().padStart(4, '0')}" },
            totalAmount = loanInst + loanSaving + over
        )
    }

/**
 * Keeps the given summaries when there are any, otherwise totals targets per centre; each row is
 * then enriched with centre data and, where detail rows exist for that centre, its counts and
 * amounts are replaced by figures derived from those details.
 */
fun reportCentreCollections(summaries: List<CentreCollectionSummaryRow>, details: List<DailyDetailedCollectionReportRow>, targets: List<CollectionTarget>, centres: List<Centre>): List<CentreCollectionSummaryRow> {
    // Without summaries, build per-centre totals from the targets
    val rows = if (summaries.isEmpty()) targets.groupBy { it.centreId }.map { (centreId, items) ->
        val due = items.sumOf { (it.dueAmount ?: it.targetAmount ?: 0.0) + (it.savingsDepositAmount ?: 100.0) }
        val over = items.sumOf { it.overdueAmount ?: 0.0 }
        CentreCollectionSummaryRow(
            overdueAmount = rounded(over),
            centreId = centreId?.toLong(),
            centreName = items.first().centreName,
            totalAmount = rounded(due + over),
            dueCount = items.size,
            dueAmount = rounded(due)
        )
    } else summaries
    return rows.map { row ->
        val centre = centres.find { it.id.toLong() == row.centreId } ?: centres.find { it.name == row.centreName }
        val centreDetails = details.filter { it.centreId == row.centreId }
        // Without a due amount, due is total minus overdue, floored at zero: total 300 with
        // overdue 500 gives 0.
        var due = row.dueAmount ?: ((row.totalAmount ?: 0.0) - (row.overdueAmount ?: 0.0)).coerceAtLeast(0.0)
        var over = row.overdueAmount ?: 0.0
        var count = row.dueCount ?: row.collectionCount?.toInt() ?: 0
        // Detail rows override the summary figures, using the same per-loan rule as
        // reportMemberCollections but grouped only by loan or member id and rounded once at the
        // end rather than per installment.
        if (centreDetails.isNotEmpty()) {
            val loans = centreDetails.groupBy { it.loanId ?: it.memberId }.values
            count = loans.size
            due = 0.0
            over = 0.0
            loans.forEach {
                val ordered = it.sortedBy { t -> t.installmentNumber ?: 0 }
                val current = ordered.last()
                due += (current.amount ?: current.dueAmount ?: 0.0) + (current.savingsDepositAmount ?: 100.0)
                over += ordered.dropLast(1).filter { t -> t.status != "PAID" }.sumOf { t -> (t.amount ?: t.dueAmount ?: 0.0) + (t.savingsDepositAmount ?: 100.0) } + (ordered.first().overdueAmount ?: 0.0)
            }
        }
        row.copy(
            centreName = centre?.name ?: row.centreName,
            code = centre?.code ?: "-",
            branchId = row.branchId ?: centre?.branchId?.toLong(),
            branchName = row.branchName ?: centre?.branchName,
            totalAmount = rounded(due + over),
            schedule = listOfNotNull(centre?.collectionDay, centre?.centreTime).joinToString(" · ").ifBlank { "-" },
            dueCount = count,
            dueAmount = rounded(due),
            overdueAmount = rounded(over),
            fieldManagerName = row.fieldManagerName ?: centre?.fieldManagerName ?: "-"
        )
    }
}
