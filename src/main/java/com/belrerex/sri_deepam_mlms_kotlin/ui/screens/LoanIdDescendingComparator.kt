/*
 * Wraps a previous comparator and, only when it ties, orders schedules by loanId descending, using
 * the schedule's own id when loanId is null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule

internal class LoanIdDescendingComparator(
    private val previous: Comparator<RepaymentSchedule>
) : Comparator<RepaymentSchedule> {
    override fun compare(a: RepaymentSchedule, b: RepaymentSchedule): Int {
        val earlierCompare = previous.compare(a, b)
        if (earlierCompare != 0) return earlierCompare
        // For example, if the dates tie, loanId 9 sorts before loanId 7.
        return compareValues(b.loanId ?: b.id, a.loanId ?: a.id)
    }
}
