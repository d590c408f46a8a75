/*
 * Builds a three-installment schedule (one paid, one partly paid, one pending) and checks that the
 * HTML from RepaymentScheduleHtmlBuilder.build reports the sum of all paid amounts as its total
 * paid.
 */
package com.belrerex.sri_deepam_mlms_kotlin.util

import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentInstallment
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule
import org.junit.Assert.assertTrue
import org.junit.Test

class RepaymentScheduleHtmlBuilderTest {
    /**
     * Each installment is due 1100.0 and its balance is 1100.0 minus what was paid, so installment
     * 2 (paid 500.0) has a balance of 600.0.
     */
    private fun installment(number: Int, paid: Double, status: String) = RepaymentInstallment(
        id = number, scheduleId = 1, installmentNumber = number, dueDate = "2026-12-0$number", dueAmount = 1100.0,
        paidAmount = paid, balanceAmount = 1100.0 - paid, status = status
    )

    @Test
    fun totalPaidCountsAPartlyPaidInstallment() {
        val schedule = RepaymentSchedule(
            id = 1, loanId = 7, memberId = 2, memberCode = "CHN-M0002", displayMemberCode = null, memberName = "Revathi",
            totalWeeks = 3, weeklyInstallmentAmount = 1100.0, outstandingBalance = 1700.0, status = "ACTIVE",
            installments = listOf(installment(1, 1100.0, "PAID"), installment(2, 500.0, "PARTIAL"), installment(3, 0.0, "PENDING"))
        )
        val html = RepaymentScheduleHtmlBuilder.build(schedule, null, null)
        // Expected total: 1100 + 500 + 0 = 1600, shown as ₹1,600.00. Passing html as the message
        // prints the whole page if the check fails.
        assertTrue(html, html.contains("<span class=\"label\">Total Paid</span><strong>₹1,600.00</strong>"))
    }
}
