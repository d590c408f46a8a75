/*
 * Orders repayment schedules by disbursedAt, newest string first.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule

internal class DisbursedAtDescendingComparator : Comparator<RepaymentSchedule> {
    override fun compare(a: RepaymentSchedule, b: RepaymentSchedule): Int {
        // Passing b before a reverses the order, and a null date becomes an empty string, so it
        // sorts last.
        return compareValues(b.disbursedAt.orEmpty(), a.disbursedAt.orEmpty())
    }
}
