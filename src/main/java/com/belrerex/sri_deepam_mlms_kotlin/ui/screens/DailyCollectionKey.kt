/*
 * Maps a list index to a key by reading items[index] and applying keys to that row.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow

public class DailyCollectionKey(
  private val keys: (DailyDetailedCollectionReportRow) -> Any,
  private val items: List<DailyDetailedCollectionReportRow>,
) : (Int) -> Any {
  override fun invoke(index: Int) = keys(items[index])
}
