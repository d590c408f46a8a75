/*
 * Turns a per-row content-type lambda into an index lookup: invoke reads items[index] and passes
 * that row to contentTypes.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow

public class DailyCollectionContentType(
  private val contentTypes: (DailyDetailedCollectionReportRow) -> Any?,
  private val items: List<DailyDetailedCollectionReportRow>,
) : (Int) -> Any? {
  override fun invoke(index: Int) = contentTypes(items[index])
}
