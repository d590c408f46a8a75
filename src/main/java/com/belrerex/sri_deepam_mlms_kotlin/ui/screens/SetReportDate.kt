/*
 * Uses one date as the report date and as both ends of the filter range, so afterwards from and to
 * are equal.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

internal class SetReportDate(
    private val reportDate: MutableState<String>,
    private val filterFromDate: MutableState<String>,
    private val filterToDate: MutableState<String>
) : Function1<String, Unit> {
   /**
    * The string is stored without any checks, so any format rules are up to whoever reads it.
    */
   override operator fun invoke(date: String) {
      this.reportDate.value = date;
      this.filterFromDate.value = date;
      this.filterToDate.value = date;
   }
}
