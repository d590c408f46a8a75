/*
 * Builds the parts of a fund management screen in Jetpack Compose: a metric card, a header, error
 * and success banners, a tab bar, a balances card, a credit search row, and a loader for
 * disbursement credits. Each item class holds MutableState handles passed in by its caller and
 * draws from them when invoked. A click writes to that shared state (sub-screen key, selected tab,
 * dialog flags, messages), and whatever reads those handles recomposes. HeaderItem and TabItem
 * share selectedTab, so Record Credit shows only while the credit tab is selected. loadCredits
 * runs on the caller's coroutine scope, raises isLoadingCredit around an ApiService call, and
 * replaces creditEntries with the result.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DisbursementCreditResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.FundBalanceReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorBg
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SecondaryBlue
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessBg
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessText
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Items of the fund management list (LazyColumnContent) and the pieces they share.

/** A metric card: label, value (in accentColor), subtitle and icon; an info button when onInfoClick is given. */
@Composable
internal fun FundMetricCard(
    modifier: Modifier,
    label: String,
    value: String,
    subtitle: String,
    icon: ImageVector,
    iconColor: Color = Navy,
    iconBg: Color = iconColor,
    accentColor: Color = Navy,
    onInfoClick: (() -> Unit)? = null,
    onClick: () -> Unit = {}
) {
    // Passing onClick always makes the whole card a clickable surface. With the default empty
    // lambda, a tap does nothing.
    Card(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Both the circle and the glyph take iconBg: the circle at 12% alpha and the glyph
                // at full strength, so one color gives a tinted badge. With all defaults, that
                // color is Navy.
                Box(Modifier.size(28.dp).clip(CircleShape).background(iconBg.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
                    Icon(icon, contentDescription = null, tint = iconBg, modifier = Modifier.size(16.dp))
                }
                Spacer(Modifier.width(8.dp))
                // The weight lets the label fill the width left over, which keeps the info icon at
                // the row's end. Long labels wrap to at most two lines.
                Text(label, Modifier.weight(1f), color = Color(0xFF64748B), fontSize = 10.sp, fontWeight = FontWeight.Bold, maxLines = 2)
                // The info icon appears only when onInfoClick is non-null. Its description embeds
                // the label, so a card labelled "Total Funds" reads as "About Total Funds".
                if (onInfoClick != null) {
                    Icon(
                        Icons.Default.Info, contentDescription = "About $label", tint = Color(0xFF94A3B8),
                        modifier = Modifier.size(18.dp).clip(CircleShape).clickable(onClick = onInfoClick)
                    )
                }
            }
            // The value takes accentColor, not the icon colors, so the figure can be colored apart
            // from the badge.
            Text(value, Modifier.padding(top = 8.dp), color = accentColor, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
            // The subtitle is held to one line and ends in an ellipsis when it is too long.
            Text(subtitle, color = Color(0xFF64748B), fontSize = 10.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** Title, info button and the actions open to the role: allocate, transfer, record a credit. */
internal class HeaderItem(
    private val userRole: String,
    private val currentSubScreen: MutableState<String>,
    private val selectedTab: MutableState<String>,
    private val showRecordCreditDialog: MutableState<Boolean>,
    private val activeInfoDialogTitle: MutableState<String?>,
    private val activeInfoDialogContent: MutableState<String?>,
) {
    /**
     * As an operator invoke, a built item is drawn by calling it like a function, for example
     * header(), inside a composable.
     */
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("Treasury Overview", color = Navy, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    Text("Fund balances, allocations and the cash book", color = Color(0xFF64748B), fontSize = 12.sp)
                }
                // Writes both the title and the content state. Nothing in this class reads them
                // back.
                IconButton(onClick = {
                    activeInfoDialogTitle.value = "Fund Management"
                    activeInfoDialogContent.value = "Head Office allocates funds to branches; branches can transfer funds between them. Every movement shows in the cash book."
                }) { Icon(Icons.Default.Info, contentDescription = "About fund management", tint = Navy) }
            }
            // With the role checks, SUPER_ADMIN sees Allocate and Transfer, ADMIN sees only
            // Transfer, and any other role sees neither. Record Credit depends only on the
            // selected tab, not on the role.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The Head Office reserve is managed by the Super Admin alone.
                if (userRole == "SUPER_ADMIN") {
                    // Sets the sub-screen to the plain string key "allocate". Whatever reads
                    // currentSubScreen must match these exact strings, here and "transfer" below.
                    Button(onClick = { currentSubScreen.value = "allocate" }, colors = ButtonDefaults.buttonColors(containerColor = Navy)) { Text("Allocate Funds", fontSize = 12.sp) }
                }
                if (userRole == "SUPER_ADMIN" || userRole == "ADMIN") {
                    OutlinedButton(onClick = { currentSubScreen.value = "transfer" }) { Text("Transfer Funds", color = Navy, fontSize = 12.sp) }
                }
                // selectedTab is read during composition, so switching tabs adds or removes this
                // button on the next recomposition.
                if (selectedTab.value == "credit") {
                    Button(onClick = { showRecordCreditDialog.value = true }, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A34A))) { Text("Record Credit", fontSize = 12.sp) }
                }
            }
        }
    }
}

/**
 * Shared by both message items. A null message draws as empty text, because the banner itself does
 * not hide when there is no message. Dismiss sets the state to null.
 */
@Composable
private fun MessageBanner(message: MutableState<String?>, background: Color, color: Color) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = background) {
        Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(message.value ?: "", Modifier.weight(1f), color = color, fontSize = 12.5.sp, fontWeight = FontWeight.Medium)
            IconButton(onClick = { message.value = null }) { Icon(Icons.Default.Close, contentDescription = "Dismiss", tint = color) }
        }
    }
}

/** Error banner; dismissing it clears the message. */
internal class ErrorMessageItem(private val errorMessage: MutableState<String?>) {
    /**
     * Same banner as the success item, with only the error background and text colors swapped in.
     */
    @Composable
    operator fun invoke() = MessageBanner(errorMessage, ErrorBg, ErrorText)
}

/** Success banner; dismissing it clears the message. */
internal class SuccessMessageItem(private val successMessage: MutableState<String?>) {
    /**
     * Same banner as the error item, with the success colors.
     */
    @Composable
    operator fun invoke() = MessageBanner(successMessage, SuccessBg, SuccessText)
}

/** Tab bar: balances, cash book ledger, disbursement credits. */
internal class TabItem(private val selectedTab: MutableState<String>) {
    @Composable
    operator fun invoke() {
        // The keys "balances", "ledger" and "credit" are the values stored in selectedTab.
        // HeaderItem compares against "credit", so renaming a key here would silently hide Record
        // Credit.
        Row(Modifier.fillMaxWidth().background(Color(0xFFE2E8F0), RoundedCornerShape(10.dp)).padding(4.dp)) {
            listOf("balances" to "Balances", "ledger" to "Cash Book", "credit" to "Credits").forEach { (key, label) ->
                val selected = selectedTab.value == key
                // Every tab gets equal weight. clickable comes before the padding, so the touch
                // area includes the 10dp vertical padding.
                Box(
                    Modifier.weight(1f).clip(RoundedCornerShape(8.dp)).background(if (selected) Navy else Color.Transparent)
                        .clickable { selectedTab.value = key }.padding(vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // White text is drawn only on the selected Navy tab; the others use slate gray
                    // on the light track.
                    Text(label, color = if (selected) Color.White else Color(0xFF475569), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/** Current balance of each fund account, with the export button. */
internal class BalancesItem(
    private val showExportDialog: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val fundAccounts: MutableState<List<FundBalanceReportRow>>,
    private val currencyFormat: DecimalFormat,
) {
    @Composable
    operator fun invoke() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            border = BorderStroke(1.dp, Color(0xFFE2E8F0))
        ) {
            Column(Modifier.padding(14.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Branch Fund Balances", Modifier.weight(1f), color = Navy, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    // Export only raises showExportDialog. The export itself happens wherever that
                    // flag is read.
                    TextButton(onClick = { showExportDialog.value = true }) { Text("Export", color = SecondaryBlue, fontWeight = FontWeight.Bold) }
                }
                when {
                    // Loading is checked first, so the spinner replaces any rows already loaded.
                    // The empty message shows only once loading has ended with no rows.
                    isLoading.value -> Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = Navy) }
                    fundAccounts.value.isEmpty() -> Text("No fund accounts found.", Modifier.padding(vertical = 16.dp), color = Color.Gray, fontSize = 13.sp)
                    else -> fundAccounts.value.forEachIndexed { i, row ->
                        if (i > 0) HorizontalDivider(color = Color(0xFFF1F5F9))
                        // Merging descendants lets a screen reader announce the name, type,
                        // opening balance and current balance of a row as one item.
                        Row(Modifier.fillMaxWidth().semantics(mergeDescendants = true) {}.padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                // An account of no branch is the Head Office reserve.
                                Text(row.branchName ?: "Head Office", color = Navy, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                // A null account type shows as "-". A null opening balance is
                                // formatted as 0.0 through currencyFormat.
                                Text("${row.accountType ?: "-"} · Opening ₹${currencyFormat.format(row.openingBalance ?: 0.0)}", color = Color(0xFF64748B), fontSize = 11.sp)
                            }
                            // A null current balance counts as 0.0 for both the text and the
                            // color, so it shows in Navy. Only a value below zero, such as -250.0,
                            // turns ErrorText.
                            Text("₹" + currencyFormat.format(row.currentBalance ?: 0.0), color = if ((row.currentBalance ?: 0.0) < 0) ErrorText else Navy, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                        }
                    }
                }
            }
        }
    }
}

/** Search field and button of the disbursement credits. */
@Composable
internal fun CreditSearchSection(
    creditSearchText: MutableState<String>,
    scope: CoroutineScope,
    isLoadingCredit: MutableState<Boolean>,
    apiService: ApiService,
    selectedBranchForLedger: MutableState<Branch?>,
    creditEntries: MutableState<List<DisbursementCreditResponse>>
) {
    Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = creditSearchText.value,
            onValueChange = remember(creditSearchText) { CreditSearchChangeHandler(creditSearchText) },
            modifier = Modifier.weight(1f),
            placeholder = { Text("Search member, code or purpose", fontSize = 12.sp) },
            singleLine = true,
            shape = RoundedCornerShape(8.dp)
        )
        // Keyed on scope alone, so the action is rebuilt only when the scope changes. The other
        // handles and apiService are those captured when it was built.
        Button(
            onClick = remember(scope) { LoadCreditsAction(scope, isLoadingCredit, apiService, selectedBranchForLedger, creditSearchText, creditEntries) },
            colors = ButtonDefaults.buttonColors(containerColor = Navy),
            shape = RoundedCornerShape(8.dp)
        ) { Text("Search") }
    }
}

/** Purpose of a credit entry as a small badge. */
@Composable
internal fun PurposeBadge(e: DisbursementCreditResponse) {
    // The purpose is shown on one line and ends in an ellipsis when too long.
    Text(e.purpose, Modifier.padding(horizontal = 8.dp, vertical = 3.dp), color = SecondaryBlue, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/** Loads the credits of the ledger's branch (all when none) that match the search text. */
internal fun loadCredits(
    scope: CoroutineScope,
    isLoadingCredit: MutableState<Boolean>,
    apiService: ApiService,
    selectedBranchForLedger: MutableState<Branch?>,
    creditSearchText: MutableState<String>,
    creditEntries: MutableState<List<DisbursementCreditResponse>>
) {
    // launch returns at once, so callers see new entries only when the coroutine later writes
    // creditEntries.
    scope.launch {
        // The flag is raised before the request, so anything reading isLoadingCredit shows loading
        // for the whole call.
        isLoadingCredit.value = true
        try {
            // The branch id is converted with toLong. The search text is trimmed, and blank text
            // becomes null, so "  " sends no search and " ab " sends "ab".
            creditEntries.value = apiService.getDisbursementCredits(
                branchId = selectedBranchForLedger.value?.id?.toLong(),
                search = creditSearchText.value.trim().ifBlank { null }
            )
        } catch (e: Exception) {
            // No error state reaches here: a failed load shows the empty list.
            creditEntries.value = emptyList()
        } finally {
            // Because this runs in finally, the flag drops after both success and failure, and
            // loading cannot get stuck on.
            isLoadingCredit.value = false
        }
    }
}
