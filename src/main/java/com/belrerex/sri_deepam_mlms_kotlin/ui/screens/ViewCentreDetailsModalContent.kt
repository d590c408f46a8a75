/*
 * Builds the scrollable body of a modal that breaks down one centre's borrowers for collection.
 * For each collection target it works out due, savings deposit and total amounts, then passes them
 * with the currency formatter to ViewCentreDetailsContent inside a tinted card. A final card hands
 * the whole centre to CentreSummaryContent. The close icon and the bottom button both only call
 * onDismiss, so hiding the modal is up to the caller.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy

import java.text.NumberFormat

/**
 * The caller decides which targets belong to this centre; they are shown in the order given.
 */
@Composable
internal fun ViewCentreDetailsModalContent(
    centre: Centre,
    centreTargets: List<CollectionTarget>,
    currencyFmt: NumberFormat,
    onDismiss: () -> Unit
) {
    // verticalScroll lets a long borrower list fit inside the modal, and rememberScrollState keeps
    // the scroll position across recompositions.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(18.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
            // weight(1f) gives the title column all the width left after the 32dp close button, so
            // a long code and name wraps instead of squeezing the button.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text("Centre Breakdown", color = Navy, fontWeight = FontWeight.Bold, fontSize = 17.sp)
                Text("${centre.code} • ${centre.name}", color = Color(0xFF434651), fontSize = 12.sp)
            }
            IconButton(onClick = onDismiss, modifier = Modifier.size(32.dp)) { Icon(Icons.Filled.Close, null, tint = Color.Gray, modifier = Modifier.size(18.dp)) }
        }

        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The count is just the list size, so it reads 0 whenever the empty message below is
            // shown.
            Text("Borrowers in Centre (${centreTargets.size})", color = Color(0xFF434651), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            if (centreTargets.isEmpty()) {
                Text("No scheduled borrowers for this centre today.", color = Color.Gray, fontSize = 12.5.sp)
            } else {
                // Due takes targetAmount first, then dueAmount, then 0. Total uses
                // totalCollectionAmount as given, even if it differs from due plus sd.
                centreTargets.forEach { target ->
                    val due = target.targetAmount ?: target.dueAmount ?: 0.0
                    // Savings deposit falls back to 100 when not set
                    val sd = target.savingsDepositAmount ?: 100.0
                    // Example: targetAmount null, dueAmount 500, savings deposit null, total null
                    // gives due 500, sd 100, total 600.
                    val total = target.totalCollectionAmount ?: (due + sd)
                    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), color = Color(0xFFEFF4FF)) {
                        // The arguments are positional, so total, due and sd must stay in the
                        // order ViewCentreDetailsContent declares them.
                        ViewCentreDetailsContent(target, currencyFmt, total, due, sd)
                    }
                }
            }
        }

        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), color = Color(0xFFEFF4FF)) {
            CentreSummaryContent(centre)
        }

        // Does the same as the close icon.
        Button(
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth().height(44.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDCE9FF)),
            shape = RoundedCornerShape(10.dp)
        ) { Text("Close") }
    }
}
