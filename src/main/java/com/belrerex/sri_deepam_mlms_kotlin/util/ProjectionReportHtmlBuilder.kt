/*
 * Renders a printable HTML collection sheet with one A4 page per centre, using shared helpers for
 * HTML escaping, date reformatting, the meeting day/time label and the stylesheet.
 * buildFromCollections starts from collection rows: it groups them by centre and then by group
 * number, and takes loan and product details from lookup maps. build starts from centres: it
 * filters them, selects each centre's members, picks one loan per member and works out installment
 * figures from that loan's repayment schedule. In both paths each member row adds its amounts to
 * running group totals, and each group's totals are folded into the centre totals printed at the
 * end of that page.
 */
package com.belrerex.sri_deepam_mlms_kotlin.util

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentInstallment
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds the Projection Report HTML in an A4 portrait layout.
 *
 * The report shows, per centre:
 *  - Credit Officer / Field Manager row
 *  - Client ID | Seat No | Name | Scheme | Loan Disbursement Date | Inst. No | Loan Amount | Loan Level | Loan Installment | Last Paid Date
 *  - Loan Amount Total | Installment Total per Group & Centre
 */
object ProjectionReportHtmlBuilder {

    /**
     * Adds thousands separators and always two decimals, e.g. 12345.5 becomes "12,345.50".
     * Installment cells and every total use it, but member loan-amount cells use plain "%.2f" with
     * no grouping.
     */
    private val moneyFmt = DecimalFormat("#,##0.00")
    /**
     * Parses plain year-month-day strings in formatDate, for values that have no time part.
     */
    private val dateInFmt = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    /**
     * Output date form with an abbreviated English month name, shared by formatDate and the
     * default meeting date.
     */
    private val dateOutFmt = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)

    /**
     * Replaces the five HTML-special characters with entities and returns "" for null or empty
     * input. Names, codes and labels taken from the data are run through this before they are put
     * into the markup.
     */
    private fun escapeHtml(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        // The input length is only the starting capacity; the builder grows as entities lengthen
        // the text.
        val out = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '&' -> out.append("&amp;")
                '<' -> out.append("&lt;")
                '>' -> out.append("&gt;")
                '"' -> out.append("&quot;")
                '\'' -> out.append("&#39;")
                else -> out.append(c)
            }
        }
        return out.toString()
    }

    /**
     * Blank input gives "". Text containing "T" is read as a timestamp, and anything else as a
     * plain date. If parsing fails, the original text comes back escaped rather than dropped, so a
     * bad value still shows in the cell.
     */
    private fun formatDate(dateStr: String?): String {
        if (dateStr.isNullOrBlank()) return ""
        return try {
            val date = if (dateStr.contains("T")) {
                val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
                // Everything from the first "." is cut off, so fractional seconds and a zone
                // suffix such as ".123Z" never reach the seconds-precision pattern.
                f.parse(dateStr.substringBefore("."))
            } else {
                dateInFmt.parse(dateStr)
            }
            // A null parse result falls back to the escaped raw text, just as the catch block
            // does.
            date?.let { dateOutFmt.format(it) } ?: escapeHtml(dateStr)
        } catch (_: Exception) {
            escapeHtml(dateStr)
        }
    }

    /**
     * Maps three-letter day codes to full names regardless of case. Any other non-null code passes
     * through unchanged, and null becomes "Friday". The hour is parsed as an integer, so its
     * leading zero drops, while the minute text is kept as written: "09:30" gives "9.30",
     * "14:05:00" gives "14.05", and the result reads "Monday-9.30".
     */
    private fun formatDayTime(dayCode: String?, timeStr: String?): String {
        val day = when (dayCode?.uppercase()) {
            "MON" -> "Monday"
            "TUE" -> "Tuesday"
            "WED" -> "Wednesday"
            "THU" -> "Thursday"
            "FRI" -> "Friday"
            "SAT" -> "Saturday"
            "SUN" -> "Sunday"
            else -> dayCode ?: "Friday"
        }
        // Used when the time is missing or its hour is not numeric.
        var formattedTime = "8.00"
        if (!timeStr.isNullOrBlank()) {
            val parts = timeStr.split(":")
            val h = parts.getOrNull(0)?.toIntOrNull()
            // A time with no ":" gets "00" minutes, so "9" gives "9.00".
            val m = parts.getOrNull(1) ?: "00"
            if (h != null) {
                formattedTime = "$h.$m"
            }
        }
        return "$day-$formattedTime"
    }

    /**
     * The stylesheet sets the A4 page and margins and forces exact colour printing so the dotted
     * rules appear. After each .centre-page it breaks to a new page, except after the last one.
     * Under table-layout fixed, the ten col-* widths add up to exactly 100% and decide the column
     * sizes.
     */
    private fun getReportCss(): String = """
@page {

  size: A4 portrait;

  margin: 10mm 8mm 12mm 8mm;

}

*, *:before, *:after {

  box-sizing: border-box;

  -webkit-print-color-adjust: exact !important;

  print-color-adjust: exact !important;

}

body {

  font-family: Arial, "Helvetica Neue", Helvetica, sans-serif;

  color: #000;

  background: #fff;

  margin: 0;

  padding: 0;

  font-size: 8.5pt;

  line-height: 1.25;

}

.centre-page {

  page-break-after: always;

  break-after: page;

  padding-bottom: 20px;

}

.centre-page:last-child {

  page-break-after: avoid;

  break-after: avoid;

}

.company-title {

  font-size: 11pt;

  font-weight: bold;

  text-align: center;

  margin: 0;

  padding: 0;

}

.branch-title {

  font-size: 10pt;

  font-weight: bold;

  text-align: center;

  margin: 2px 0;

  text-transform: uppercase;

}

.report-title {

  font-size: 10pt;

  font-weight: bold;

  text-align: center;

  margin: 2px 0 6px 0;

}

.meta-filter-row {

  font-size: 7.5pt;

  color: #000;

  margin-bottom: 2px;

  display: flex;

  justify-content: space-between;

  white-space: nowrap;

}

.meta-table {

  width: 100%;

  border-collapse: collapse;

  font-size: 8pt;

  font-weight: bold;

  margin: 4px 0 4px 0;

}

.meta-table td {

  padding: 2px 0;

  vertical-align: top;

}

.data-table {

  width: 100%;

  border-collapse: collapse;

  font-size: 8pt;

  table-layout: fixed;

}

.data-table thead tr th {

  border-top: 1px dotted #000;

  border-bottom: 1px dotted #000;

  padding: 3px 2px;

  font-size: 7.5pt;

  font-weight: normal;

  color: #000;

  text-align: left;

  vertical-align: bottom;

}

.data-table tbody tr.group-header-row td {

  font-weight: bold;

  padding: 6px 2px 3px 2px;

  font-size: 8pt;

}

.data-table tbody tr.member-row td {

  padding: 2px 2px;

  font-size: 7.8pt;

  vertical-align: middle;

  white-space: nowrap;

  overflow: hidden;

  text-overflow: ellipsis;

}

.data-table tr.total-row td {

  border-top: 1px dotted #000;

  border-bottom: 1px dotted #000;

  font-weight: bold;

  padding: 3px 2px;

  font-size: 8pt;

}

.col-client-id { width: 14%; text-align: left; }

.col-seat { width: 5%; text-align: center; }

.col-name { width: 22%; text-align: left; }

.col-scheme { width: 7%; text-align: center; }

.col-disb-date { width: 12%; text-align: center; }

.col-inst-no { width: 9%; text-align: center; }

.col-loan-amount { width: 9%; text-align: right; }

.col-loan-level { width: 4%; text-align: center; }

.col-installment { width: 9%; text-align: right; }

.col-last-paid { width: 9%; text-align: right; }



.signatures-block {

  margin-top: 40px;

  width: 100%;

  display: flex;

  justify-content: space-between;

  page-break-inside: avoid;

  break-inside: avoid;

}

.signature-col {

  width: 22%;

  text-align: center;

  font-size: 8pt;

}

.signature-title {

  margin-bottom: 30px;

}

.signature-line {

  border-bottom: 1px dotted #000;

  width: 100%;

}

.footer-bar {

  margin-top: 30px;

  font-size: 7.5pt;

  color: #000;

  display: flex;

  justify-content: space-between;

  page-break-inside: avoid;

  break-inside: avoid;

}
"""

    /**
     * Emits one page per distinct centreId in the rows, in the order each centre first appears,
     * because groupBy keeps insertion order. Inside a page, groups are sorted by number and rows
     * keep their input order. With no rows, the document is just the head and an empty body.
     */
    fun buildFromCollections(
        collections: List<DailyDetailedCollectionReportRow>,
        branches: List<Branch>,
        centres: List<Centre>,
        loans: List<Loan>,
        products: List<LoanProduct>,
        staff: List<Staff>,
        filterFromDate: String? = null,
        filterToDate: String? = null
    ): String {
        // Branches, centres and loans are keyed as Long to match the row fields. Products and
        // staff are keyed by their own id type, because loanProductId and fieldManagerStaffId are
        // looked up directly. If ids repeat, associateBy keeps the last entry.
        val branchMap = branches.associateBy { it.id.toLong() }
        val centreMap = centres.associateBy { it.id.toLong() }
        val loanMap = loans.associateBy { it.id.toLong() }
        val productMap = products.associateBy { it.id }
        val staffMap = staff.associateBy { it.id }

        // Rows without a centre are collected under key 0, which no centre lookup finds, so their
        // page falls back to values from the rows themselves.
        val collectionsByCentre = collections.groupBy { it.centreId ?: 0L }

        // A single instant feeds both the default meeting date and the generation stamp, so the
        // two always agree.
        val now = Date()
        // A supplied date is reformatted. Otherwise the meeting date is today.
        val filterFromDateStr = if (!filterFromDate.isNullOrBlank()) {
            formatDate(filterFromDate)
        } else {
            dateOutFmt.format(now)
        }
        val filterToDateStr = if (!filterToDate.isNullOrBlank()) {
            formatDate(filterToDate)
        } else {
            ""
        }
        // This formatter is created per call because, unlike the shared ones, it includes the time
        // of day.
        val generationDateTime = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(now)

        val sb = StringBuilder()
        // trimIndent removes the common leading indentation of the template. The stylesheet is
        // inserted through string interpolation.
        sb.append(
            """

<!DOCTYPE html>

<html>

<head>

  <meta charset="UTF-8">

  <title>EXAMPLE COMMUNITY TRUST - Collection Report</title>

  <style>

${getReportCss()}

  </style>

</head>

<body>

        """.trimIndent()
        )

        // Each iteration appends one self-contained .centre-page div, from header through footer.
        for ((centreId, centreCollections) in collectionsByCentre) {
            // The centre may be missing, for example under key 0. Every centre field then falls
            // back to firstRow, which always exists because groupBy never makes an empty group.
            val centre = centreMap[centreId]
            val firstRow = centreCollections.firstOrNull()

            // The branch id comes from the centre first, then the first row. The name is tried
            // from the branch record, then the centre's branchName, the row's branchName and
            // finally a fixed default, and is uppercased before escaping.
            val cBranchId = centre?.branchId?.toLong() ?: firstRow?.branchId
            val branch = cBranchId?.let { branchMap[it] }
            val branchName = escapeHtml((branch?.name ?: centre?.branchName ?: firstRow?.branchName ?: "RIVERSIDE BRANCH").uppercase())
            val branchCode = (branch?.code ?: "0001").padStart(4, '0')

            // Officer details start from the first row's collector, with the centre's field
            // manager name as a fallback. A staff record found through fieldManagerStaffId
            // overrides both: its employeeCode, else its username, else the earlier code.
            var officerCode = firstRow?.collectedByEmployeeCode ?: "XYZ-FM-HQ-001"
            var officerName = firstRow?.collectedByName ?: (centre?.fieldManagerName ?: "Field Officer")
            if (centre?.fieldManagerStaffId != null) {
                val s = staffMap[centre.fieldManagerStaffId]
                if (s != null) {
                    officerCode = s.employeeCode ?: s.username ?: officerCode
                    officerName = s.name
                }
            }

            // Escaping happens only after the fallback chain has picked a value, so the chain
            // compares raw data.
            officerCode = escapeHtml(officerCode)
            officerName = escapeHtml(officerName)
            val meetingDayTime = escapeHtml(formatDayTime(centre?.collectionDay, centre?.centreTime))
            // Shows a non-blank centre code if there is one. Otherwise a positive id is padded to
            // 8 digits (42 becomes "00000042"), and key 0 or a negative id shows a fixed code.
            val formattedCenterId = escapeHtml(
                centre?.code?.takeIf { it.isNotBlank() }
                    ?: if (centreId > 0) centreId.toString().padStart(8, '0') else "00000001"
            )
            // Uppercased before escaping so that entities such as "&amp;" stay lowercase.
            val formattedCenterName = escapeHtml((centre?.name ?: firstRow?.centreName ?: "").uppercase())

            // A null group number counts as group 1, so ungrouped rows merge into it. The numeric
            // sort puts 2 before 10.
            val groupMap = centreCollections.groupBy { it.groupNumber ?: 1 }
            val sortedGroupNums = groupMap.keys.sorted()

            // These are added to only after each group finishes, so each one equals the sum of the
            // printed group totals.
            var centreLoanAmountTotal = 0.0
            var centreInstallmentTotal = 0.0

            sb.append(
                """

  <div class="centre-page">

    <div class="company-title">EXAMPLE COMMUNITY TRUST</div>

    <div class="branch-title">$branchName</div>



    <table class="meta-table">

      <tr>

        <td style="width: 65%;">

          Credit Officer ID : $officerCode - $officerName<br>

          Center ID : $formattedCenterId - $formattedCenterName

        </td>

        <td style="width: 35%; text-align: right;">

          Day &amp; Time : &nbsp; $meetingDayTime

        </td>

      </tr>

      <tr>

        <td>

          Meeting Date : &nbsp; $filterFromDateStr

        </td>

        <td style="text-align: right;">

          Generated As On : &nbsp; $generationDateTime

        </td>

      </tr>

    </table>



    <table class="data-table">

      <thead>

        <tr>

          <th class="col-client-id">Client ID</th>

          <th class="col-seat">Seat No</th>

          <th class="col-name">Name</th>

          <th class="col-scheme">Scheme</th>

          <th class="col-disb-date">Loan Disbursement Date</th>

          <th class="col-inst-no">Inst. No</th>

          <th class="col-loan-amount">Loan Amount</th>

          <th class="col-loan-level">Loan Level</th>

          <th class="col-installment">Loan Installment</th>

          <th class="col-last-paid">LastpaidDate</th>

        </tr>

      </thead>

      <tbody>

            """.trimIndent()
            )

            // The keys come from groupMap itself, so the lookup below always finds a list.
            for (gNum in sortedGroupNums) {
                val gCollections = groupMap[gNum] ?: emptyList()
                // Pads to two digits, so 3 becomes "03". The header prints the value twice.
                val groupNumStr = gNum.toString().padStart(2, '0')

                sb.append(
                    """

        <tr class="group-header-row">

          <td colspan="10">Group ID : $groupNumStr - $groupNumStr</td>

        </tr>

                """.trimIndent()
                )

                var groupLoanAmountTotal = 0.0
                var groupInstallmentTotal = 0.0

                // mIdx is the 0-based position within the group and is used only as the seat
                // fallback.
                for ((mIdx, col) in gCollections.withIndex()) {
                    // A row without a loanId, or whose loan is absent from loans, leaves loan and
                    // product null, and the loan-dependent cells fall back.
                    val loan = col.loanId?.let { loanMap[it] }
                    val prod = loan?.loanProductId?.let { productMap[it] }

                    // The client id is the display code, else the member code, else the member id
                    // padded to 10 digits, else empty.
                    val clientId = escapeHtml(col.displayMemberCode ?: col.memberCode ?: col.memberId?.toString()?.padStart(10, '0') ?: "")
                    // Written as "group.seq", e.g. "2.5". Without memberSeq the 0-based index is
                    // used, so the first row of group 2 shows "2.0".
                    val seatNo = escapeHtml("$gNum.${col.memberSeq ?: mIdx}")
                    val memberName = escapeHtml((col.memberName ?: "").uppercase())

                    // Takes the product name without whitespace, cut to five characters and
                    // uppercased, e.g. "Gold Loan Weekly" becomes "GOLDL". With no product it
                    // falls back to a fixed code.
                    val schemeCode = escapeHtml(prod?.name?.replace("\\s+".toRegex(), "")?.take(5)?.uppercase() ?: "IGLWN")
                    val disbDate = formatDate(loan?.disbursedAt)

                    // The value is quoted as total/current/paid. Total defaults to 12, current is
                    // the row's installmentNumber or 1, and paid is the loan's paidInstallments,
                    // else the row's number, else 1. A 24-installment loan with 7 paid on row 8
                    // shows "'24/8/7'".
                    val totalWeeks = loan?.totalInstallments ?: 12
                    val paidCount = loan?.paidInstallments ?: (col.installmentNumber ?: 1)
                    val instNo = "'$totalWeeks/${col.installmentNumber ?: 1}/$paidCount'"

                    // With no loan the amount is 0. The cell is then left blank, but 0 still goes
                    // into the totals.
                    val loanAmount = loan?.disbursedAmount ?: 0.0
                    // Any loan found gives level "1".
                    val loanLevel = if (loan != null) "1" else ""

                    // Uses totalAmount when present. Otherwise it is amount plus savings deposit,
                    // with nulls as 0, so 500 plus 50 gives 550.00.
                    val installmentAmount = col.totalAmount ?: ((col.amount ?: 0.0) + (col.savingsDepositAmount ?: 0.0))
                    // The last-paid column shows when this row's collection was recorded.
                    val lastPaidDateStr = formatDate(col.collectedAt)

                    groupLoanAmountTotal += loanAmount
                    groupInstallmentTotal += installmentAmount
                    // Amounts of zero or less print as blank. Positive ones have no grouping, so
                    // 25000 shows "25000.00" while the totals show "25,000.00".
                    val loanAmountStr = if (loanAmount > 0) String.format(Locale.ENGLISH, "%.2f", loanAmount) else ""

                    sb.append(
                        """

        <tr class="member-row">

          <td class="col-client-id">$clientId</td>

          <td class="col-seat">$seatNo</td>

          <td class="col-name">$memberName</td>

          <td class="col-scheme">$schemeCode</td>

          <td class="col-disb-date">$disbDate</td>

          <td class="col-inst-no">$instNo</td>

          <td class="col-loan-amount">$loanAmountStr</td>

          <td class="col-loan-level">$loanLevel</td>

          <td class="col-installment">${moneyFmt.format(installmentAmount)}</td>

          <td class="col-last-paid">$lastPaidDateStr</td>

        </tr>

                    """.trimIndent()
                    )
                }

                // Folded into the centre totals only after every row of the group has been added.
                centreLoanAmountTotal += groupLoanAmountTotal
                centreInstallmentTotal += groupInstallmentTotal

                sb.append(
                    """

        <tr class="total-row">

          <td colspan="6" style="padding-left: 20px;">Group Total :</td>

          <td class="col-loan-amount">${moneyFmt.format(groupLoanAmountTotal)}</td>

          <td></td>

          <td class="col-installment">${moneyFmt.format(groupInstallmentTotal)}</td>

          <td></td>

        </tr>

                """.trimIndent()
                )
            }

            // Closes the table with the centre totals, then adds the four signature blocks and a
            // footer repeating the centre name.
            sb.append(
                """

        <tr class="total-row center-total-row">

          <td colspan="6">Center Total :</td>

          <td class="col-loan-amount">${moneyFmt.format(centreLoanAmountTotal)}</td>

          <td></td>

          <td class="col-installment">${moneyFmt.format(centreInstallmentTotal)}</td>

          <td class="col-last-paid">0.00</td>

        </tr>

      </tbody>

    </table>



    <div class="signatures-block">

      <div class="signature-col">

        <div class="signature-title">Center Leader</div>

        <div class="signature-line"></div>

      </div>

      <div class="signature-col">

        <div class="signature-title">Field Manager</div>

        <div class="signature-line"></div>

      </div>

      <div class="signature-col">

        <div class="signature-title">Account Manager</div>

        <div class="signature-line"></div>

      </div>

      <div class="signature-col">

        <div class="signature-title">Branch Manager</div>

        <div class="signature-line"></div>

      </div>

    </div>



    <div class="footer-bar">

      <span>Example Community Trust</span>

      <span>$formattedCenterName</span>

    </div>

  </div>

            """.trimIndent()
            )
        }

        // Closes the body after all centre pages.
        sb.append("\n</body>\n\n</html>\n")
        return sb.toString()
    }

    /**
     * Chooses centres first: selectedCentreId takes precedence over selectedBranchId, and an
     * optional day filter narrows the result further. Pages follow the order of the centres list,
     * and a centre with no matching members still gets a page with only zero totals. Each member
     * is matched to loans by member id, and that loan's schedule is looked up in scheduleMap by
     * loan id.
     */
    fun build(
        branches: List<Branch>,
        centres: List<Centre>,
        members: List<Member>,
        loans: List<Loan>,
        products: List<LoanProduct>,
        staff: List<Staff>,
        scheduleMap: Map<Int, RepaymentSchedule>,
        selectedBranchId: Long? = null,
        selectedCentreId: Long? = null,
        selectedGroupId: Long? = null,
        filterDate: String? = null,
        filterDayOfWeek: String? = null
    ): String {
        // 1. Filter centres
        val targetCentres = when {
            // When both ids are given, the branch id is ignored.
            selectedCentreId != null -> centres.filter { it.id.toLong() == selectedCentreId }
            selectedBranchId != null -> centres.filter { it.branchId?.toLong() == selectedBranchId }
            else -> centres
        }.let { list ->
            if (!filterDayOfWeek.isNullOrBlank()) {
                // Requires an exact match after uppercasing, so "mon" matches "MON" but not
                // "Monday". Centres with a null collectionDay drop out whenever this filter is
                // set.
                val dayUpper = filterDayOfWeek.uppercase()
                list.filter { it.collectionDay?.uppercase() == dayUpper }
            } else list
        }

        // 2. Index helpers
        val branchMap = branches.associateBy { it.id.toLong() }
        val productMap = products.associateBy { it.id }
        val staffMap = staff.associateBy { it.id }
        // Loans without a memberId are grouped under 0.
        val loansByMemberId = loans.groupBy { it.memberId ?: 0 }

        val now = Date()
        // A supplied date is reformatted. Otherwise the meeting date is today.
        val meetingDate = if (!filterDate.isNullOrBlank()) {
            formatDate(filterDate)
        } else {
            dateOutFmt.format(now)
        }
        val generationDateTime = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(now)

        val sb = StringBuilder()
        sb.append(
            """

<!DOCTYPE html>

<html>

<head>

  <meta charset="UTF-8">

  <title>EXAMPLE COMMUNITY TRUST - Collection Report</title>

  <style>

${getReportCss()}

  </style>

</head>

<body>

        """.trimIndent()
        )

        // 3. Render per-centre page
        for (centre in targetCentres) {
            // The branch name is tried from the branch record, then the centre's branchName, then
            // a fixed default.
            val branch = centre.branchId?.let { branchMap[it.toLong()] }
            val branchName = escapeHtml((branch?.name ?: centre.branchName ?: "RIVERSIDE BRANCH").uppercase())
            val branchCode = (branch?.code ?: "0084").padStart(4, '0')
            
            // A staff record found through fieldManagerStaffId supplies the code, employeeCode
            // first and then the staff name. buildFromCollections uses username there instead.
            var officerCode = "XYZ-FM-HQ-001"
            var officerName = centre.fieldManagerName ?: "Field Officer"
            if (centre.fieldManagerStaffId != null) {
                val s = staffMap[centre.fieldManagerStaffId]
                if (s != null) {
                    officerCode = s.employeeCode ?: s.name
                    officerName = s.name
                }
            }
            
            officerCode = escapeHtml(officerCode)
            officerName = escapeHtml(officerName)
            val meetingDayTime = escapeHtml(formatDayTime(centre.collectionDay, centre.centreTime))
            
            // Members are matched on centreId. The group filter compares groupNumber as a Long, so
            // members with a null group are dropped whenever a group is selected.
            val centreMembers = members.filter { it.centreId == centre.id }.let { list ->
                if (selectedGroupId != null) {
                    list.filter { it.groupNumber?.toLong() == selectedGroupId }
                } else list
            }

            // Group members by groupNumber
            val groupMap = centreMembers.groupBy { it.groupNumber ?: 1 }
            // Groups are sorted numerically. A null group number counts as 1.
            val sortedGroupNums = groupMap.keys.sorted()

            var centreLoanAmountTotal = 0.0
            var centreInstallmentTotal = 0.0

            // Uses the centre code, else the id padded to 8 digits.
            val formattedCenterId = escapeHtml(if (!centre.code.isNullOrBlank()) centre.code else centre.id.toString().padStart(8, '0'))
            val formattedCenterName = escapeHtml(centre.name.uppercase())

            sb.append(
                """

  <div class="centre-page">

    <div class="company-title">EXAMPLE COMMUNITY TRUST</div>

    <div class="branch-title">$branchName</div>



    <table class="meta-table">

      <tr>

        <td style="width: 65%;">

          Credit Officer ID : $officerCode - $officerName<br>

          Center ID : $formattedCenterId - $formattedCenterName

        </td>

        <td style="width: 35%; text-align: right;">

          Day &amp; Time : &nbsp; $meetingDayTime

        </td>

      </tr>

      <tr>

        <td>

          Meeting Date : &nbsp; $meetingDate

        </td>

        <td style="text-align: right;">

          Generated As On : &nbsp; $generationDateTime

        </td>

      </tr>

    </table>



    <table class="data-table">

      <thead>

        <tr>

          <th class="col-client-id">Client ID</th>

          <th class="col-seat">Seat No</th>

          <th class="col-name">Name</th>

          <th class="col-scheme">Scheme</th>

          <th class="col-disb-date">Loan Disbursement Date</th>

          <th class="col-inst-no">Inst. No</th>

          <th class="col-loan-amount">Loan Amount</th>

          <th class="col-loan-level">Loan Level</th>

          <th class="col-installment">Loan Installment</th>

          <th class="col-last-paid">LastpaidDate</th>

        </tr>

      </thead>

      <tbody>

            """.trimIndent()
            )

            // Render group sections
            for (gNum in sortedGroupNums) {
                // The keys come from groupMap, so the list is always found.
                val gMembers = groupMap[gNum] ?: emptyList()
                // Pads to two digits, e.g. "03", and the header prints it twice.
                val groupNumStr = gNum.toString().padStart(2, '0')
                
                sb.append(
                    """

        <tr class="group-header-row">

          <td colspan="10">Group ID : $groupNumStr - $groupNumStr</td>

        </tr>

                """.trimIndent()
                )

                var groupLoanAmountTotal = 0.0
                var groupInstallmentTotal = 0.0

                // The seat is "group.index" with a 0-based index, so the first member of group 3
                // is "3.0".
                for ((mIdx, m) in gMembers.withIndex()) {
                    val mLoans = loansByMemberId[m.id] ?: emptyList()
                    // Picks the first loan in list order whose status is ACTIVE or DISBURSED, and
                    // otherwise any first loan. A member with no loans gets blank loan cells.
                    val activeLoan = mLoans.find { it.status == "ACTIVE" || it.status == "DISBURSED" } ?: mLoans.firstOrNull()
                    // scheduleMap is keyed by loan id, so a loan without an entry is handled by
                    // the no-schedule branches below.
                    val sched = activeLoan?.let { scheduleMap[it.id] }
                    val prod = activeLoan?.loanProductId?.let { productMap[it] }

                    val clientId = escapeHtml(m.displayMemberCode ?: m.memberCode ?: m.id.toString().padStart(10, '0'))
                    val seatNo = "$gNum.$mIdx"
                    val memberName = escapeHtml(m.name.uppercase())
                    
                    // Only members with a loan show a scheme code.
                    val schemeCode = if (activeLoan != null) {
                        escapeHtml(prod?.name?.replace("\\s+".toRegex(), "")?.take(5)?.uppercase() ?: "IGLWN")
                    } else ""

                    val disbDate = formatDate(activeLoan?.disbursedAt)
                    
                    // The total comes from the schedule's totalWeeks, then the loan's
                    // totalInstallments, then 12.
                    val totalWeeks = sched?.totalWeeks ?: activeLoan?.totalInstallments ?: 12
                    val installments = sched?.installments ?: emptyList()
                    // With a schedule, an installment counts as paid when paidAmount is non-null,
                    // even if it is zero, and the balance is at most 0.01; a null balance counts
                    // as 0. Without installments, the loan's paidInstallments is used, else 0.
                    val paidCount = if (installments.isNotEmpty()) {
                        installments.count { it.paidAmount != null && (it.balanceAmount ?: 0.0) <= 0.01 }
                    } else {
                        activeLoan?.paidInstallments ?: 0
                    }
                    // The current installment is the next one, capped at the total: 5 of 12 paid
                    // gives 6, 12 of 12 gives 12, so Inst. No shows "'12/6/5'".
                    val currentInst = (paidCount + 1).coerceAtMost(totalWeeks)
                    val instNo = if (activeLoan != null) "'$totalWeeks/$currentInst/$paidCount'" else ""

                    val loanAmount = activeLoan?.disbursedAmount ?: 0.0
                    // The level is the number of loans the member has, whatever their status;
                    // three loans show "3".
                    val loanLevel = if (activeLoan != null) {
                        if (mLoans.isNotEmpty()) mLoans.size.toString() else "1"
                    } else ""

                    // Installment amount
                    val installmentAmount = if (sched != null) {
                        // Looks for the installment numbered currentInst. If it is settled, the
                        // amount is 0, so a fully paid loan capped at its last installment shows
                        // 0. Otherwise it uses that installment's dueAmount, then the schedule's
                        // weekly amount. Without a schedule, a 10000 loan over 20 weeks gives
                        // 10000 × 1.12 / 20 = 560.00.
                        val currentDueInst = installments.firstOrNull { it.installmentNumber == currentInst }
                        val paidOff = currentDueInst != null && (currentDueInst.balanceAmount ?: 0.0) <= 0.01 && (currentDueInst.paidAmount ?: 0.0) > 0
                        if (paidOff) 0.0 else (currentDueInst?.dueAmount ?: sched.weeklyInstallmentAmount ?: 0.0)
                    } else if (activeLoan != null && loanAmount > 0) {
                        // No schedule: estimate as loan amount plus 12% spread over the term
                        val divisor = if (totalWeeks > 0) totalWeeks else 12
                        (loanAmount * 1.12) / divisor
                    } else {
                        // With no loan, or a zero amount, the value is 0. A member with no loan
                        // shows a blank cell, though 0 is still added to the totals.
                        0.0
                    }

                    // Shows the due date of the last installment, in schedule order, with a
                    // positive paid amount; it is not an actual payment timestamp.
                    val paidList = installments.filter { (it.paidAmount ?: 0.0) > 0 }
                    val lastPaidDateStr = if (paidList.isNotEmpty()) {
                        formatDate(paidList.last().dueDate)
                    } else {
                        ""
                    }

                    // Whichever loan was chosen above is added in, whatever its status.
                    groupLoanAmountTotal += loanAmount
                    groupInstallmentTotal += installmentAmount

                    val loanAmountStr = if (loanAmount > 0) String.format(Locale.ENGLISH, "%.2f", loanAmount) else ""

                    sb.append(
                        """

        <tr class="member-row">

          <td class="col-client-id">$clientId</td>

          <td class="col-seat">$seatNo</td>

          <td class="col-name">$memberName</td>

          <td class="col-scheme">$schemeCode</td>

          <td class="col-disb-date">$disbDate</td>

          <td class="col-inst-no">$instNo</td>

          <td class="col-loan-amount">$loanAmountStr</td>

          <td class="col-loan-level">$loanLevel</td>

          <td class="col-installment">${if (activeLoan != null) moneyFmt.format(installmentAmount) else ""}</td>

          <td class="col-last-paid">$lastPaidDateStr</td>

        </tr>

                    """.trimIndent()
                    )
                }

                // Folded into the centre totals after the group's member rows.
                centreLoanAmountTotal += groupLoanAmountTotal
                centreInstallmentTotal += groupInstallmentTotal

                sb.append(
                    """

        <tr class="total-row">

          <td colspan="6" style="padding-left: 20px;">Group Total :</td>

          <td class="col-loan-amount">${moneyFmt.format(groupLoanAmountTotal)}</td>

          <td></td>

          <td class="col-installment">${moneyFmt.format(groupInstallmentTotal)}</td>

          <td></td>

        </tr>

                """.trimIndent()
                )
            }

            // Centre totals, signature blocks and a footer repeating the centre name close each
            // page.
            sb.append(
                """

        <tr class="total-row center-total-row">

          <td colspan="6">Center Total :</td>

          <td class="col-loan-amount">${moneyFmt.format(centreLoanAmountTotal)}</td>

          <td></td>

          <td class="col-installment">${moneyFmt.format(centreInstallmentTotal)}</td>

          <td class="col-last-paid">0.00</td>

        </tr>

      </tbody>

    </table>



    <div class="signatures-block">

      <div class="signature-col">

        <div class="signature-title">Center Leader</div>

        <div class="signature-line"></div>

      </div>

      <div class="signature-col">

        <div class="signature-title">Field Manager</div>

        <div class="signature-line"></div>

      </div>

      <div class="signature-col">

        <div class="signature-title">Account Manager</div>

        <div class="signature-line"></div>

      </div>

      <div class="signature-col">

        <div class="signature-title">Branch Manager</div>

        <div class="signature-line"></div>

      </div>

    </div>



    <div class="footer-bar">

      <span>Example Community Trust</span>

      <span>$formattedCenterName</span>

    </div>

  </div>

            """.trimIndent()
            )
        }

        // With no target centres, the body is left empty.
        sb.append("\n</body>\n\n</html>\n")
        return sb.toString()
    }
}
