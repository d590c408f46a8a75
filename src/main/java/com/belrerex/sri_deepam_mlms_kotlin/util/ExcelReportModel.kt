package com.belrerex.sri_deepam_mlms_kotlin.util

import org.dhatim.fastexcel.Workbook
import java.io.OutputStream

/** A report as one Excel sheet: a title line, a header line, then one line per row. */
data class ExcelReportModel(
    val title: String,
    val headers: List<String>,
    val rows: List<List<String?>>
)

/** Writes [model] to [out] as an .xlsx workbook (cells as text, a missing value as "-"). */
fun writeExcelReport(model: ExcelReportModel, out: OutputStream) {
    /**
     * The application name and version go into the workbook's document properties.
     */
    val workbook = Workbook(out, "MLMS", "1.0")
    val sheet = workbook.newWorksheet("Report")
    sheet.value(0, 0, model.title)
    sheet.style(0, 0).bold().set()
    model.headers.forEachIndexed { c, header ->
        sheet.value(1, c, header)
        sheet.style(1, c).bold().set()
    }
    /**
     * Data rows start at row 2, under the title (row 0) and the headers (row 1).
     */
    model.rows.forEachIndexed { r, row ->
        row.forEachIndexed { c, value -> sheet.value(r + 2, c, value ?: "-") }
    }
    /**
     * Until finish() runs, the output is not a complete .xlsx file.
     */
    workbook.finish()
}
