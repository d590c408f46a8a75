/*
 * Renders repayment data as HTML and sends it to the Android print service through off-screen
 * WebViews. printRepaymentReport gets its HTML for one schedule from RepaymentScheduleHtmlBuilder.
 * printRepaymentSummaryReport builds its own table, with one row per schedule. Both add a WebView
 * to pendingPrintWebViews and load the HTML; once the page finishes loading, they start the print
 * job and remove the WebView from the set. Both touch WebView and the shared set, which has no
 * locking, so they must be called on the UI thread.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.text.TextUtils
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule
import com.belrerex.sri_deepam_mlms_kotlin.util.RepaymentScheduleHtmlBuilder

// Keeps off-screen print WebViews reachable until their page has finished loading (UI thread only).
internal val pendingPrintWebViews = mutableSetOf<android.webkit.WebView>()

internal fun printRepaymentReport(context: android.content.Context, schedule: RepaymentSchedule, loan: Loan?) {
    // Branch and centre names are passed explicitly, taken from the schedule itself.
    val html = RepaymentScheduleHtmlBuilder.build(
        schedule,
        loan,
        null,
        branchName      = schedule.branchName,
        centreName      = schedule.centreName
    )
    val webView = android.webkit.WebView(context)
    // Print only once the HTML has finished rendering in the off-screen WebView
    webView.webViewClient = object : android.webkit.WebViewClient() {
        override fun onPageFinished(view: android.webkit.WebView, url: String?) {
            // If the print service is unavailable, the safe cast yields null and printing is
            // silently skipped, but the WebView is still released below.
            val printManager = context.getSystemService(android.content.Context.PRINT_SERVICE)
                    as? android.print.PrintManager
            printManager?.print(
                "Repayment Schedule - ${schedule.memberName ?: "Member"}",
                view.createPrintDocumentAdapter("Repayment schedule"),
                null
            )
            pendingPrintWebViews.remove(view)
        }
    }
    // The WebView is registered before loading so it stays referenced while loading; if
    // onPageFinished never fires, it stays in the set.
    pendingPrintWebViews.add(webView)
    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
}

internal fun printRepaymentSummaryReport(context: android.content.Context, schedules: List<RepaymentSchedule>) {
    // Pattern gives grouping and two decimals, e.g. 1234567.5 becomes 1,234,567.50; separator
    // symbols follow the default locale.
    val fmt = java.text.DecimalFormat("#,##0.00")
    val sb = StringBuilder()
    sb.append("<html><head><meta charset='utf-8'><title>Repayment Summary Report</title>")
    sb.append("<style>body{font-family:-apple-system,sans-serif;margin:20px;color:#0F172A;}")
    sb.append("h1{font-size:18px;color:#0B1D3A;}")
    sb.append("table{border-collapse:collapse;width:100%;font-size:11px;margin-top:10px;}")
    sb.append("th{background-color:#F1F5F9;border:1px solid #CBD5E1;padding:6px;text-align:left;}")
    sb.append("td{border:1px solid #CBD5E1;padding:6px;}")
    sb.append("tr:nth-child(even){background-color:#F8FAFC;}</style></head><body>")
    sb.append("<h1>Repayment Summary Report</h1>")
    // Counts every schedule passed in, one table row each.
    sb.append("<p>Total Records: ").append(schedules.size).append("</p>")
    sb.append("<table><thead><tr>")
    sb.append("<th>Member Code</th><th>Member Name</th><th>Branch</th><th>Centre</th>")
    sb.append("<th>Disbursed</th><th>Loan End</th><th>Balance</th><th>Status</th>")
    sb.append("</tr></thead><tbody>")
    for (s in schedules) {
        // Prefers displayMemberCode, then memberCode, then "-"; every text cell is HTML-encoded so
        // characters such as < or & cannot break the markup.
        val code = TextUtils.htmlEncode(s.displayMemberCode ?: s.memberCode ?: "-")
        val name = TextUtils.htmlEncode(s.memberName ?: "-")
        val branch = TextUtils.htmlEncode(s.branchName ?: "-")
        val centre = TextUtils.htmlEncode(s.centreName ?: "-")
        // take(10) keeps only the leading date part of a timestamp string such as
        // yyyy-MM-ddTHH:mm; shorter strings pass through whole.
        val disb = TextUtils.htmlEncode(s.disbursedAt?.take(10) ?: "-")
        val end = TextUtils.htmlEncode(s.loanEndDate?.take(10) ?: "-")
        // A null balance prints as ₹0.00; this cell is not encoded because the formatter output
        // holds only digits and separators.
        val bal = "₹" + fmt.format(s.outstandingBalance ?: 0.0)
        val st = TextUtils.htmlEncode(s.status ?: "-")
        sb.append("<tr><td>").append(code).append("</td><td>").append(name).append("</td>")
        sb.append("<td>").append(branch).append("</td><td>").append(centre).append("</td>")
        sb.append("<td>").append(disb).append("</td><td>").append(end).append("</td>")
        sb.append("<td>").append(bal).append("</td><td>").append(st).append("</td></tr>")
    }
    sb.append("</tbody></table></body></html>")
    val webView = android.webkit.WebView(context)
    // Print only once the HTML has finished rendering in the off-screen WebView
    webView.webViewClient = object : android.webkit.WebViewClient() {
        override fun onPageFinished(view: android.webkit.WebView, url: String?) {
            val pm = context.getSystemService(android.content.Context.PRINT_SERVICE)
                as? android.print.PrintManager
            pm?.print("Repayment Summary Report",
                view.createPrintDocumentAdapter("Repayment Summary Report"), null)
            pendingPrintWebViews.remove(view)
        }
    }
    pendingPrintWebViews.add(webView)
    webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null)
}
