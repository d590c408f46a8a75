/*
 * Turns a repayment schedule, its loan and member into one self-contained HTML page styled for
 * printing on A4 landscape. build collects header values from the schedule first, then the loan,
 * then the member or the caller's names. It renders one table row per installment and inserts
 * everything into a single template string. The private helpers format dates and rupee amounts and
 * escape text for HTML. Outside text goes through escapeHtml before it is inserted; money strings
 * and counts come from the formatters and are inserted as they are.
 */
package com.belrerex.sri_deepam_mlms_kotlin.util

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentInstallment
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object RepaymentScheduleHtmlBuilder {

    /**
     * Groups thousands in threes and always shows two decimals, so 1234567.5 becomes 1,234,567.50,
     * using the default locale's separator symbols.
     */
    private val moneyFmt = DecimalFormat("#,##0.00")
    /**
     * Reads plain ISO dates and writes day/month/two-digit-year, for example a yyyy-MM-dd input
     * comes out as dd/MM/yy.
     */
    private val dateInFmt = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    private val dateOutFmt = SimpleDateFormat("dd/MM/yy", Locale.ENGLISH)

    /**
     * Returns "-" for null or blank input and returns the input unchanged when it can't be parsed,
     * so a bad date never fails the report.
     */
    private fun formatDate(dateStr: String?): String {
        if (dateStr.isNullOrBlank()) return "-"
        return try {
            val d = if (dateStr.contains("T")) {
                // Text after the first "." is dropped first, so timestamps with fractional seconds
                // still match the seconds-precision pattern.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(dateStr.substringBefore("."))
            } else {
                dateInFmt.parse(dateStr)
            }
            if (d != null) dateOutFmt.format(d) else dateStr
        } catch (_: Exception) {
            dateStr
        }
    }

    private fun formatMoney(amount: Double?): String {
        // A null amount prints as ₹0.00, not as a dash.
        return "₹" + moneyFmt.format(amount ?: 0.0)
    }

    private fun escapeHtml(text: String): String {
        // The ampersand has to be replaced first; otherwise the "&" inside entities added later,
        // such as "&lt;", would be escaped again into "&amp;lt;".
        return text
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")
    }

    fun build(
        schedule: RepaymentSchedule?,
        loan: Loan?,
        member: Member?,
        branchName: String? = null,
        centreName: String? = null,
        divisionName: String? = null,
        groupNumber: Int? = null
    ): String {
        val installments = schedule?.installments ?: emptyList()
        // Matches status case-insensitively, and a null status counts as unpaid.
        val paidCount = installments.count { it.status.equals("PAID", ignoreCase = true) }
        // The header amount uses the loan's disbursed amount, then the first installment's due
        // amount, then 0.0.
        val principal = loan?.disbursedAmount ?: installments.firstOrNull()?.dueAmount ?: 0.0
        
        // Every row's recorded paid amount adds to the total, so partial payments count.
        val totalPaid = installments
            .sumOf { it.paidAmount ?: 0.0 }

        // Stamps the report with the current device time in the default time zone.
        val generatedAt = SimpleDateFormat("MMM dd, yyyy, hh:mm a", Locale.ENGLISH).format(Date())

        // Takes the first available of the member's display code, member code, loan display code
        // and loan code, else "-".
        val mCode = escapeHtml(member?.displayMemberCode ?: member?.memberCode ?: loan?.displayMemberCode ?: loan?.memberCode ?: "-")
        val mName = escapeHtml(member?.name ?: loan?.memberName ?: "-")
        // Joins only the names that are non-null, so a lone centre prints without a separator, and
        // both missing gives "-".
        val org = escapeHtml(listOfNotNull(branchName, centreName).joinToString(" · ").ifBlank { "-" })
        
        val grpStr = escapeHtml(when {
            // A group number passed by the caller takes precedence over the loan's own group
            // number.
            groupNumber != null -> "Group $groupNumber"
            loan?.groupNumber != null -> "Group ${loan.groupNumber}"
            else -> "-"
        })

        val rowsHtml = StringBuilder()
        for (item in installments) {
            val due = item.dueAmount ?: 0.0
            val paid = item.paidAmount ?: 0.0
            val bal = item.balanceAmount ?: 0.0
            // The opening, principal, interest, closing and savings columns are always rendered as
            // "-", and Total repeats the row's due amount.
            val opening = "-"
            val principalCol = "-"
            val interest = "-"
            val closing = "-"
            val saving = "-"
            val total = due
            // A row with no status is labelled PENDING, but paidCount above still counts it as
            // unpaid.
            val stat = escapeHtml(item.status ?: "PENDING")
            val dDate = escapeHtml(formatDate(item.dueDate))

            // A missing installment number prints as "1", so several unnumbered rows would all
            // show 1.
            val iNumLabel = if (item.installmentNumber != null) item.installmentNumber.toString() else "1"

            rowsHtml.append("""
                <tr>
                    <td class="center">$iNumLabel</td>
                    <td>$dDate</td>
                    <td class="right">$opening</td>
                    <td class="right">$principalCol</td>
                    <td class="right">$interest</td>
                    <td class="right">${formatMoney(due)}</td>
                    <td class="right">${formatMoney(paid)}</td>
                    <td class="right">${formatMoney(bal)}</td>
                    <td class="right">$closing</td>
                    <td class="right">$saving</td>
                    <td class="right">${formatMoney(total)}</td>
                    <td><span class="status">$stat</span></td>
                </tr>
            """.trimIndent())
        }

        // Schedule-level status and outstanding balance win over the loan's values.
        val statusTxt = escapeHtml(schedule?.status ?: loan?.status ?: "-")
        val divTxt = escapeHtml(divisionName ?: "-")
        val disbursementDate = loan?.disbursedAt
        val formattedDisbursement = escapeHtml(formatDate(disbursementDate))
        // The loan end date is the due date of the last installment in list order, not the latest
        // date found, so it assumes the installments arrive sorted.
        val formattedLoanEnd = escapeHtml(formatDate(installments.lastOrNull()?.dueDate))
        // For example, 3 PAID rows out of 12 gives "3 of 12 paid".
        val instProgress = "$paidCount of ${installments.size} paid"
        val outBal = formatMoney(schedule?.outstandingBalance ?: loan?.outstandingBalance)

        // The CSS forces exact print colours so header and row backgrounds survive printing. The
        // thead is shown as a table-header-group so the column headers repeat on every printed
        // page, and rows avoid page breaks so no installment is split. trimIndent only drops the
        // blank first and last lines here, because the template already starts at column zero.
        return """
<!doctype html>
<html>
<head>
  <meta charset="UTF-8">
  <title>Repayment Schedule - $mCode</title>
  <style>
    @page { size: A4 landscape; margin: 8mm 7mm; }
    *, *:before, *:after { box-sizing: border-box; -webkit-print-color-adjust: exact !important; print-color-adjust: exact !important; color-adjust: exact !important; }
    body { margin: 0; padding: 0; color: #0f172a; font: 9.5px Arial, sans-serif; line-height: 1.25; overflow: visible !important; }
    .header { display:flex; justify-content:space-between; align-items:flex-end; gap:16px; padding-bottom:6px; margin-bottom:10px; border-bottom:2.5px solid #1B64B7; }
    .company { color:#1B64B7; font-size:15px; font-weight:900; letter-spacing:0.6px; text-transform:uppercase; margin:0; }
    h1 { margin:2px 0 1px; font-size:13px; font-weight:800; text-transform:uppercase; color:#0f172a; }
    .subtitle,.muted { color:#64748b; font-size:9px; }
    .report-meta { min-width:180px; text-align:right; color:#475569; line-height:1.35; font-size:8.5px; }
    .details { display:grid; grid-template-columns:repeat(4,1fr); gap:5px; margin-bottom:8px; page-break-inside:avoid; break-inside:avoid; }
    .detail { min-height:40px; padding:5px 8px; border:1px solid #cbd5e1; border-radius:4px; background:#f8fafc; }
    .label { display:block; margin-bottom:2px; color:#64748b; font-size:8px; font-weight:700; letter-spacing:.04em; text-transform:uppercase; }
    .value { color:#0f172a; font-size:10px; font-weight:700; }
    .metrics { display:grid; grid-template-columns:repeat(2,1fr); gap:5px; margin-bottom:8px; page-break-inside:avoid; break-inside:avoid; }
    .metric { padding:6px 8px; border:1px solid #cbd5e1; border-radius:4px; background:#f8fafc; }
    .metric .label { font-size:8px; color:#475569; }
    .metric strong { display:block; margin-top:2px; color:#1B64B7; font-size:13px; font-weight:800; }
    .section-title { display:flex; justify-content:space-between; align-items:end; margin:0 0 4px; }
    .section-title h2 { margin:0; font-size:11px; font-weight:700; color:#1e293b; }
    table { width:100% !important; border-collapse:collapse !important; margin-bottom:4px; page-break-inside:auto !important; }
    thead { display: table-header-group !important; }
    tbody { display: table-row-group !important; }
    th { padding:4.5px 6px !important; border:1px solid #144e90 !important; background:#1B64B7 !important; color:#ffffff !important; font-size:9px !important; text-align:center !important; text-transform:uppercase !important; font-weight:700 !important; }
    td { padding:4px 6px !important; border:1px solid #cbd5e1 !important; vertical-align:middle !important; font-size:9px !important; color:#0f172a !important; page-break-inside:avoid !important; break-inside:avoid !important; }
    tbody tr:nth-child(even) { background-color: #f8fafc !important; }
    tbody tr:nth-child(odd) { background-color: #ffffff !important; }
    .right { text-align:right !important; font-variant-numeric:tabular-nums !important; }
    .center { text-align:center !important; }
    .status { display:inline-block; padding:1px 5px; border-radius:3px; background:#e2e8f0; font-size:8px; font-weight:700; text-transform:uppercase; }
    .footer { display:flex; justify-content:space-between; margin-top:8px; padding-top:3px; border-top:1px solid #cbd5e1; color:#94a3b8; font-size:8px; page-break-inside:avoid; break-inside:avoid; }
    tr { page-break-inside:avoid !important; break-inside:avoid !important; }
  </style>
</head>
<body>
  <header class="header">
    <div>
      <div class="company">Sri Deepam Women Welfare Foundation</div>
      <h1>Member Repayment Schedule</h1>
      <div class="subtitle">Complete installment schedule and repayment position</div>
    </div>
    <div class="report-meta">
      <strong>Generated</strong><br>$generatedAt<br>
      <strong>Schedule status:</strong> $statusTxt
    </div>
  </header>
  <section class="details">
    <div class="detail"><span class="label">Member</span><span class="value">$mName · $mCode</span></div>
    <div class="detail"><span class="label">Division</span><span class="value">$divTxt</span></div>
    <div class="detail"><span class="label">Branch / Centre</span><span class="value">$org</span></div>
    <div class="detail"><span class="label">Group</span><span class="value">$grpStr</span></div>
    <div class="detail"><span class="label">Disbursement Date</span><span class="value">$formattedDisbursement</span></div>
    <div class="detail"><span class="label">Loan End Date</span><span class="value">$formattedLoanEnd</span></div>
    <div class="detail"><span class="label">Installment Progress</span><span class="value">$instProgress</span></div>
    <div class="detail"><span class="label">Outstanding Balance</span><span class="value">$outBal</span></div>
  </section>
  <section class="metrics">
    <div class="metric"><span class="label">Disburment Amount</span><strong>${formatMoney(principal)}</strong></div>
    <div class="metric"><span class="label">Total Paid</span><strong>${formatMoney(totalPaid)}</strong></div>
  </section>
  <div class="section-title">
    <h2>Installment Details</h2>
    <span class="muted">${installments.size} installments</span>
  </div>
  <table>
    <thead>
      <tr>
        <th class="center">Inst #</th>
        <th>Due Date</th>
        <th class="right">Opening</th>
        <th class="right">Principal</th>
        <th class="right">Interest</th>
        <th class="right">Due</th>
        <th class="right">Paid</th>
        <th class="right">Balance</th>
        <th class="right">Closing</th>
        <th class="right">Savings</th>
        <th class="right">Total</th>
        <th>Status</th>
      </tr>
    </thead>
    <tbody>
      $rowsHtml
    </tbody>
  </table>
  <footer class="footer">
    <span>Confidential member repayment report</span>
    <span>Sri Deepam MLMS · $mCode</span>
  </footer>
</body>
</html>
        """.trimIndent()
    }
}
