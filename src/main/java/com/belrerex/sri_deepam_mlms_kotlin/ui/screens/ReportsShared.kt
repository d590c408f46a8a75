package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import java.time.LocalDate
import java.time.format.DateTimeFormatter

// Helpers the report modules' fragments share (credit/debit, disbursement, daily operations, daily collections).

/** "2024-03-05" (or a timestamp starting so) as "05/03/2024"; blank as "Select date"; anything else as given. */
internal fun formatIsoToDisplayDate(iso: String): String =
    if (iso.isBlank()) "Select date"
    else runCatching { LocalDate.parse(iso.take(10)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) }.getOrDefault(iso)

/** The filter sheet's date picker, opened on [iso] (today if blank); the picked day comes back as yyyy-MM-dd. */
internal fun showDatePicker(iso: String, context: Context, onPicked: (String) -> Unit) =
    pickDate(context, iso.take(10).ifBlank { null }) { picked -> picked?.let(onPicked) }

/** Opens the full table of [module]'s rows (null closes it). */
internal fun setViewingFullTableFor(state: MutableState<ReportModule?>, module: ReportModule?) { state.value = module }
