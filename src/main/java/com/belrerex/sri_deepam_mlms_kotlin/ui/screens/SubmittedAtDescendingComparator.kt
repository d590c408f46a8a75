/*
 * Sorts cash handover responses by their submittedAt text in descending order.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashHandoverResponse

import kotlin.comparisons.compareValues

internal class SubmittedAtDescendingComparator : Comparator<CashHandoverResponse> {
    /**
     * Passing b before a reverses the order. A null submittedAt becomes an empty string, so those
     * entries sort last.
     */
    override fun compare(a: CashHandoverResponse, b: CashHandoverResponse): Int =
        compareValues(b.submittedAt.orEmpty(), a.submittedAt.orEmpty())
}
