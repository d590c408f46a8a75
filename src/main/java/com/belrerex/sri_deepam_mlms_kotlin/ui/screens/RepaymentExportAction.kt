/*
 * Builds a spreadsheet model from the filtered repayment schedules and then starts the file
 * export. One row is made for each schedule, and the model is handed to the caller before the
 * launcher opens.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.util.ExcelReportModel
import java.text.DecimalFormat

/**
 * Calling this does not export anything: the expression body returns a lambda, and the caller must
 * invoke that lambda to run the export.
 */
internal fun RepaymentExportAction(
    filtered: List<com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule>,
    exportLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, android.net.Uri?>,
    money: DecimalFormat,
    setExportModel: (ExcelReportModel) -> Unit
) = {
    setExportModel(
        ExcelReportModel(
            title = "MEMBER REPAYMENT SCHEDULES",
            headers = listOf("Member Code", "Member", "Branch", "Centre", "Disbursement Date", "Loan End Date", "Total Installments", "Outstanding Balance", "Status"),
            rows = filtered.map { schedule ->
                listOf(
                    schedule.displayMemberCode ?: schedule.memberCode ?: "-",
                    schedule.memberName ?: "-",
                    schedule.branchName ?: "-",
                    schedule.centreName ?: "-",
                    schedule.disbursedAt?.take(10) ?: "-",
                    schedule.loanEndDate ?: "-",
                    (schedule.totalWeeks ?: schedule.installments?.size ?: 0).toString(),
                    schedule.outstandingBalance?.let { money.format(it) } ?: "0",
                    schedule.status ?: "-"
                )
            }
        )
    )
    exportLauncher.launch("repayment-report.xlsx")
}
