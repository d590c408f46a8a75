/*
 * Renders the inner body of the follow-up form inside a caller's Column, using state holders the
 * caller owns and reads back. When an overdue record is passed in, it is shown read-only in a
 * bordered card. Otherwise the user picks a loan from a dropdown, or sees a spinner while the
 * overdue list is loading. The remarks and promise-date inputs always follow. Each input writes
 * its change straight into the matching MutableState, so the caller sees current values without
 * callbacks.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.DatePickerField
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BorderColor as borderColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandNavy

/**
 * Body of the follow-up form card: the preselected overdue record (or a loan picker when none is given),
 * followed by the remarks and promise date inputs.
 */
@Composable
internal fun ColumnScope.LogFollowUpScreenContent(
    preselectedOverdueRecord: OverdueRecordResponse?,
    dropdownOptions: List<DropdownOverdueOption>,
    selectedMemberId: MutableState<Int?>,
    remarks: MutableState<String>,
    promiseDate: MutableState<String>,
    isLoadingOverdues: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A non-null record takes over entirely: the picker is never composed, so this function
        // neither reads nor changes selectedMemberId in that case.
        if (preselectedOverdueRecord != null) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC)),
                border = BorderStroke(1.dp, borderColor),
            ) {
                OverdueRecordCardBody(preselectedOverdueRecord = preselectedOverdueRecord)
            }
        } else {
            Text(
                text = "Select Active Overdue Loan *",
                color = Color.DarkGray,
                style = MaterialTheme.typography.labelLarge,
            )
            Spacer(modifier = Modifier.height(6.dp))
            // Reading the flag's value during composition makes this branch recompose when it
            // changes, swapping the spinner for the dropdown without any extra signal.
            if (isLoadingOverdues.value) {
                // The full-width box with centred content keeps the small spinner in the middle of
                // the row instead of at the start edge.
                Box(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = BrandNavy,
                    )
                }
            } else {
                // The dropdown gets the plain current id rather than the state holder. A choice
                // therefore comes back only through onSelect, which stores that option's memberId,
                // the same key the dropdown compares against.
                ActiveOverdueLoanDropdown(
                    options = dropdownOptions,
                    selectedMemberId = selectedMemberId.value,
                    placeholder = "Select overdue loan",
                    onSelect = { selectedMemberId.value = it.memberId },
                )
            }
        }
        // This gap sits after both branches, so the remarks section starts at the same distance
        // whether a card or the picker is shown.
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = "Remarks / Action Taken *",
            color = Color.DarkGray,
            style = MaterialTheme.typography.labelLarge,
        )
        Spacer(modifier = Modifier.height(6.dp))
        // Every keystroke replaces the caller's remarks value directly. Nothing here trims, limits
        // or checks the text, so the asterisk in the label is only a visual marker.
        OutlinedTextField(
            value = remarks.value,
            onValueChange = { remarks.value = it },
            modifier = Modifier.fillMaxWidth().height(90.dp),
            placeholder = { Text("e.g. Phone Call Made / Promised to pay on...", style = MaterialTheme.typography.labelLarge) },
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "Promise Date *",
            color = Color.DarkGray,
            style = MaterialTheme.typography.labelLarge,
        )
        Spacer(modifier = Modifier.height(6.dp))
        // The date is carried as a String. The DD-MM-YYYY placeholder is a hint only, and nothing
        // in this function parses or checks the value.
        DatePickerField(
            value = promiseDate.value,
            onDateChange = { promiseDate.value = it },
            placeholder = "DD-MM-YYYY",
        )
    }
}
