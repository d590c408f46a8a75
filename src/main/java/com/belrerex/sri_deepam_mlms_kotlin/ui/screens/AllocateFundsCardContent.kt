/*
 * Renders the body of a fund-allocation form that owns none of its data: every editable value
 * lives in a MutableState holder passed in by the caller, and each field reads its holder and
 * writes edits back through a callback. The source account is fixed text, so only branch, amount,
 * purpose and remarks can change. The asterisks on labels are only visual, since no check here
 * blocks empty input.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy

// Content of the allocate-funds card: fixed source account, destination branch, amount, purpose and remarks
@Composable
internal fun AllocateFundsCardContent(
    branchOptions: List<DropdownOption>,
    toBranchIdState: MutableState<Int?>,
    amountState: MutableState<String>,
    purposeState: MutableState<String>,
    remarksState: MutableState<String>
) {
    // Top arrangement and Start alignment are already the Column defaults, so they change nothing
    // here.
    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("Source Account", color = Color.DarkGray, style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.height(6.dp))
        // This is a styled, read-only Box, not an input, so no state parameter holds the source
        // account.
        Box(modifier = Modifier.fillMaxWidth().background(Color(0xFFEFF6FF), RoundedCornerShape(8.dp)).border(BorderStroke(1.dp, Color(0xFFBFDBFE)), RoundedCornerShape(8.dp)).padding(horizontal = 16.dp, vertical = 14.dp), contentAlignment = Alignment.TopStart) {
            Text("Head Office Central Reserve Account", color = navy, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        Text("Central reserve account managed directly by Super Admin.", modifier = Modifier.padding(top = 4.dp), color = Color.Gray, style = MaterialTheme.typography.labelSmall)
        Spacer(Modifier.height(16.dp))
        Text("Destination Branch *", color = Color.DarkGray, style = MaterialTheme.typography.labelLarge)
        // The fourth argument stores the chosen branch id. Wrapping it in remember keyed on the
        // holder keeps one lambda instance across recompositions, and a different holder gets a
        // new lambda bound to it.
        DropdownSelection(branchOptions, toBranchIdState.value, "Select destination branch", remember(toBranchIdState) { { id -> toBranchIdState.value = id } })
        Spacer(Modifier.height(16.dp))
        Text("Allocation Amount (₹) *", color = Color.DarkGray, style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.height(4.dp))
        // Every edit is filtered to digits, so typing or pasting "1,500.75" stores "150075". A
        // decimal point or sign can never be kept, and clearing the field stores an empty string,
        // not zero.
        OutlinedTextField(value = amountState.value, onValueChange = remember(amountState) { { v: String -> amountState.value = v.filter { it.isDigit() } } }, modifier = Modifier.fillMaxWidth(), placeholder = { Text("Enter amount") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true, shape = RoundedCornerShape(8.dp))
        Spacer(Modifier.height(16.dp))
        Text("Purpose *", color = Color.DarkGray, style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.height(4.dp))
        // Purpose is stored exactly as typed, with no trimming, so a value of only spaces still
        // counts as non-empty to the caller.
        OutlinedTextField(value = purposeState.value, onValueChange = remember(purposeState) { { v: String -> purposeState.value = v } }, modifier = Modifier.fillMaxWidth(), placeholder = { Text("Enter purpose") }, singleLine = true, shape = RoundedCornerShape(8.dp))
        Spacer(Modifier.height(16.dp))
        Text("Remarks (Optional)", color = Color.DarkGray, style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.height(4.dp))
        // With singleLine false, remarks can wrap and contain newlines. The fixed 80dp height
        // means longer text scrolls inside the field instead of growing it.
        OutlinedTextField(value = remarksState.value, onValueChange = remember(remarksState) { { v: String -> remarksState.value = v } }, modifier = Modifier.fillMaxWidth().height(80.dp), placeholder = { Text("Enter remarks") }, singleLine = false, shape = RoundedCornerShape(8.dp))
    }
}
