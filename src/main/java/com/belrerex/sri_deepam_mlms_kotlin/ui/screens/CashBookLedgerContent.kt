/*
 * Renders a cash-book ledger screen section with an account selector, a From/To date range and a
 * Generate button, and below them a table of the returned entries. Every piece of state lives in
 * MutableState holders passed in by the caller, so this composable only reads and writes them and
 * keeps no state of its own apart from the table's scroll position. Tapping Generate launches a
 * coroutine on the supplied scope that resolves a branch id from the branch list, calls
 * ApiService.getCashBookLedger, and writes the entries, the loading flag and the error message
 * back into those holders. The lower half then shows exactly one of three views: a spinner while
 * loading, an empty-state message, or the table.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashBookEntryRow
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorRed
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessGreen
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every parameter except context, scope, apiService and currencyFormat is caller-owned state.
 * Writing to these holders updates the caller's screen too, so the caller must keep the same
 * holders across recompositions. The context parameter is not read in the shown body.
 */
@Composable
internal fun ColumnScope.CashBookLedgerContent(
    branchDropdownExpanded: MutableState<Boolean>,
    selectedBranchForLedger: MutableState<Branch?>,
    userRole: String?,
    branches: MutableState<List<Branch>>,
    context: Context,
    ledgerFromDate: MutableState<String>,
    ledgerToDate: MutableState<String>,
    scope: CoroutineScope,
    isLoadingLedger: MutableState<Boolean>,
    apiService: ApiService,
    cashBookEntries: MutableState<List<CashBookEntryRow>>,
    errorMessage: MutableState<String?>,
    currencyFormat: DecimalFormat,
) {
    Column(Modifier.fillMaxWidth().padding(14.dp)) {
        Text("Cash Book Ledger", color = Navy, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(10.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC)),
            border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
        ) {
            Column(Modifier.padding(12.dp).fillMaxWidth()) {
                // Target account (branch) selector
                var accountDropdownExpanded by branchDropdownExpanded
                var selectedAccount by selectedBranchForLedger
                // ADMIN gets every branch name. Any other role gets only branches named exactly
                // "Head Office". mapNotNull then drops branches whose name is null, so such
                // branches never appear as options.
                val accountOptions = if (userRole == "ADMIN") {
                    branches.value
                } else {
                    branches.value.filter { it.name == "Head Office" }
                }.mapNotNull { it.name }

                Box(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFF8FAFC))
                        .border(1.dp, Color(0xFFCBD5E1), RoundedCornerShape(8.dp))
                        .clickable { if (userRole == "ADMIN") accountDropdownExpanded = true }
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Shows the placeholder until an account is chosen; a selected branch with
                        // a null name also falls back to the placeholder.
                        Text(
                            selectedAccount?.name ?: "Select Target Account",
                            color = Navy,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        // The weighted spacer takes the leftover width, so the arrow icon sits
                        // against the right edge of the box.
                        Spacer(Modifier.weight(1f))
                        if (userRole == "ADMIN") {
                            Icon(
                                Icons.Default.ArrowDropDown,
                                contentDescription = null,
                                tint = Navy.copy(alpha = 0.5f),
                                modifier = Modifier.size(20.dp),
                            )
                        }
                    }
                    if (userRole == "ADMIN") {
                        DropdownMenu(
                            expanded = accountDropdownExpanded,
                            onDismissRequest = { accountDropdownExpanded = false },
                            modifier = Modifier
                                .fillMaxWidth(0.92f)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color.White),
                        ) {
                            accountOptions.forEach { name ->
                                val str = branches.value.find { it.name == name }
                                DropdownMenuItem(
                                    text = { Text(name, color = Navy, fontSize = 13.sp, fontWeight = FontWeight.Medium) },
                                    onClick = {
                                        selectedAccount = str
                                        accountDropdownExpanded = false
                                    },
                                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                                )
                            }
                        }
                    }
                }

                Spacer(Modifier.height(10.dp))

                // From / To Date row + Generate button (single-row inline)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Box(Modifier.weight(1f)) {
                        // Dates are kept as the strings the picker returns and are sent to the API
                        // unchanged. Nothing here checks that From is not after To.
                        UniversalDatePicker(
                            selectedDate = ledgerFromDate.value,
                            onDateSelected = { ledgerFromDate.value = it },
                            label = "From Date",
                        )
                    }
                    Box(Modifier.weight(1f)) {
                        UniversalDatePicker(
                            selectedDate = ledgerToDate.value,
                            onDateSelected = { ledgerToDate.value = it },
                            label = "To Date",
                        )
                    }
                    Button(
                        onClick = {
                            scope.launch {
                                // The loading flag is set and the old error cleared before the
                                // request. If the call throws, cashBookEntries keeps whatever list
                                // it held before, and the finally block still clears the loading
                                // flag.
                                isLoadingLedger.value = true
                                errorMessage.value = null
                                try {
                                    // For BRANCH users the dropdown choice is ignored and the
                                    // first branch not named "Head Office" is used. A branch with
                                    // a null name also passes that test; its null name, like
                                    // finding no match at all, falls through the elvis to the
                                    // literal fallback name. For every other role the dropdown
                                    // choice is used.
                                    val onlyBranchName =
                                        if (userRole == "BRANCH") {
                                            branches.value.find { it.name != "Head Office" }?.name
                                                ?: "Hindupuram"
                                        } else {
                                            selectedAccount?.name
                                        }

                                    // The cash book of the named branch (every branch when none is
                                    // named), oldest entry first as the server sends it.
                                    val branchId = branches.value.find { it.name == onlyBranchName }?.id?.toLong()
                                    cashBookEntries.value = apiService.getCashBookLedger(branchId, ledgerFromDate.value, ledgerToDate.value)
                                } catch (e: Exception) {
                                    // Any exception ends up here with the same fixed message; the
                                    // exception itself is not kept.
                                    errorMessage.value = "Network exception resolving cash book query constraints."
                                } finally {
                                    // Clearing the flag in finally means the spinner is hidden on
                                    // success and on any exception alike.
                                    isLoadingLedger.value = false
                                }
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = Navy),
                        shape = RoundedCornerShape(8.dp),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 13.dp),
                        modifier = Modifier.wrapContentWidth(),
                    ) {
                        Icon(Icons.Default.Search, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
                        Spacer(Modifier.width(8.dp))
                        Text("Generate", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        Spacer(Modifier.height(12.dp))

        // Loading takes precedence, so previous entries are hidden while a request runs. The
        // empty-state text also shows before the first Generate, because the list starts empty
        // unless the caller fills it.
        if (isLoadingLedger.value) {
            Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(28.dp), color = Navy)
            }
        } else if (cashBookEntries.value.isEmpty()) {
            Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                Text("No ledger entries recorded for the selected filter.", color = Color.Gray, fontSize = 13.sp)
            }
        } else {
            // Horizontally scrollable table; header and rows share one scroll state
            val scrollState = rememberScrollState()
            // Each row applies horizontalScroll with the same state, so scrolling any row moves
            // the header and every row together and the fixed-width columns stay aligned. The
            // columns total 90+130+130+110+120+220 = 800 dp, plus 28 dp of horizontal padding,
            // which is wider than most phone screens.
            Column(modifier = Modifier.fillMaxWidth().border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(8.dp))) {
                // Header
                Row(
                    modifier = Modifier.fillMaxWidth().background(Color(0xFFF8FAFC)).horizontalScroll(scrollState).padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("DATE", color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(90.dp))
                    Text("BRANCH", color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(130.dp))
                    Text("CATEGORY", color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(130.dp))
                    // The header widths here must match the widths in each data row below, or the
                    // columns drift apart.
                    Text("AMOUNT", color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(110.dp), textAlign = androidx.compose.ui.text.style.TextAlign.End)
                    Text("ENTERED BY", color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(120.dp))
                    Text("REMARKS", color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(220.dp))
                }
                Divider(color = Color(0xFFE2E8F0), thickness = 1.dp)

                // Rows are emitted in list order, so the table order is whatever order the API
                // returned.
                cashBookEntries.value.forEachIndexed { index, entry ->
                    val isReceipt = entry.entryType == "RECEIPT"
                    // A null amount is shown as the formatted zero rather than hidden, for example
                    // "₹0.00" if the caller's format has two decimals.
                    val amt = entry.amount ?: 0.0
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(if (index % 2 == 1) Color(0xFFFDFDFD) else Color.White)
                            .horizontalScroll(scrollState)
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(entry.bookDate ?: "-", color = Color(0xFF1E293B), fontSize = 12.sp, modifier = Modifier.width(90.dp))
                        // A null branchName is displayed as "Head Office" and gets the same blue
                        // as a real Head Office entry. Only non-null names other than "Head
                        // Office" use the slate colour.
                        Text(entry.branchName ?: "Head Office", color = if (entry.branchName != "Head Office" && entry.branchName != null) Color(0xFF334155) else Color(0xFF1D4ED8), fontSize = 12.sp, fontWeight = FontWeight.Medium, modifier = Modifier.width(130.dp))
                        Text(entry.category ?: "-", color = Color(0xFF475569), fontSize = 12.sp, modifier = Modifier.width(130.dp))
                        Text("₹${currencyFormat.format(amt)}", color = if (isReceipt) SuccessGreen else ErrorRed, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(110.dp), textAlign = androidx.compose.ui.text.style.TextAlign.End)
                        // Entries with no username are shown as "System".
                        Text(entry.enteredByUsername ?: "System", color = Navy, fontSize = 12.sp, modifier = Modifier.width(120.dp))
                        // Remarks are cut to one line with an ellipsis so a long remark cannot
                        // make its row taller than the others.
                        Text(entry.remarks ?: "-", color = Color(0xFF334155), fontSize = 12.sp, modifier = Modifier.width(220.dp), overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis, maxLines = 1)
                    }
                    // The lighter divider between data rows sets them apart from the stronger
                    // divider under the header.
                    Divider(color = Color(0xFFF1F5F9), thickness = 1.dp)
                }
            }
        }
    }
}
