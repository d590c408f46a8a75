/*
 * Shows a four-tab recovery screen driven by one ApiService. A single LaunchedEffect fetches
 * overdues, follow-ups, penalty rules, penalty charges and active loan products into remembered
 * state, and every tab reads that shared state instead of fetching on its own. Three dialogs
 * (resolve follow-up, create penalty rule, apply penalty charge) keep their form fields in
 * remembered state, and the button that opens each one resets those fields first. A successful
 * submit closes its dialog and increments reload, which restarts the effect so all five lists are
 * fetched again. A failed submit leaves the dialog open with the parsed error. Logging a follow-up
 * on an overdue record is handed back to the caller through onNavigateToFollowUp.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct
import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.PenaltyChargeResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.PenaltyRuleRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.PenaltyRuleResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RecoveryFollowUpResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RecoveryFollowUpUpdateRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.AppStatusBadge
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.ErrorText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandNavy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.DueRed
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextSecondary
import kotlinx.coroutines.launch

/** The recovery tabs as (route tab key, title); the key is what initialTab names. */
private val RECOVERY_TABS = listOf(
    "overdue_portfolio" to "Overdue",
    "follow_ups" to "Follow-ups",
    "penalty_rules" to "Penalty Rules",
    "penalty_charges" to "Penalty Charges",
)

// The dialogs set their own side margins; with the platform's default width a text field in a
// dialog window keeps re-measuring under Robolectric and the screen never settles.
private val WIDE_DIALOG = DialogProperties(usePlatformDefaultWidth = false)

/**
 * Pairs of (code sent to the server, label shown). The first pair's code is the charge type that
 * Apply Penalty resets the form to. A charge card whose code matches no pair shows the raw code
 * instead of a label.
 */
private val CHARGE_TYPES = listOf("LATE_FEE" to "Late Payment Fee", "BOUNCE_CHARGE" to "Bounce Charge", "OTHER" to "Other")

/**
 * Recovery: the overdue portfolio (each overdue installment, with a way to log a follow-up on
 * it), the follow-ups with their resolution, the penalty rules per loan product and the penalty
 * charges put on overdue installments.
 */
@Composable
fun RecoveryScreen(
    apiService: ApiService,
    @Suppress("UNUSED_PARAMETER") sessionManager: SessionManager,
    initialTab: String = "overdue_portfolio",
    onNavigateToFollowUp: (OverdueRecordResponse) -> Unit
) {
    // Keyed on initialTab, so a new route argument replaces the tab the user picked. A key not in
    // RECOVERY_TABS is kept as it is: it falls to the overdue list through the when's else branch
    // and to tab index 0 through coerceAtLeast.
    var tab by remember(initialTab) { mutableStateOf(initialTab) }
    // The five lists start empty and are replaced whole by each load. Nothing else writes them, so
    // they always hold the last fetched values.
    var overdues by remember { mutableStateOf<List<OverdueRecordResponse>>(emptyList()) }
    var followUps by remember { mutableStateOf<List<RecoveryFollowUpResponse>>(emptyList()) }
    var rules by remember { mutableStateOf<List<PenaltyRuleResponse>>(emptyList()) }
    var charges by remember { mutableStateOf<List<PenaltyChargeResponse>>(emptyList()) }
    var products by remember { mutableStateOf<List<LoanProduct>>(emptyList()) }
    // Starts true so the progress bar shows before the first load finishes.
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Incremented only after a submit succeeds. Because it is an effect key, each change starts
    // the load again.
    var reload by remember { mutableIntStateOf(0) }
    // Kept as MutableState objects, not delegated vars, so the value can be read as an effect key
    // and the holder can be passed whole to a child. "ALL" means no status filter.
    val followUpStatus = remember { mutableStateOf("ALL") }
    val rulesStatusFilter = remember { mutableStateOf("ALL") }
    val scope = rememberCoroutineScope()

    // Everything is reloaded after each change and when the follow-up filter moves; the
    // follow-ups are filtered by the server, the rules on the client.
    LaunchedEffect(reload, followUpStatus.value) {
        // The calls run one after another. If one throws, the lists before it keep their new
        // values, the lists after it keep their old ones, and errorMessage is set.
        isLoading = true
        try {
            // Highest daysOverdue first, e.g. records at 3, 45 and 12 days are listed as 45, 12,
            // 3.
            overdues = apiService.getOverdues().sortedByDescending { it.daysOverdue }
            // Passes null for ALL and passes the code itself for PENDING or RESOLVED.
            followUps = apiService.getFollowUps(status = followUpStatus.value.takeIf { it != "ALL" })
            rules = apiService.getPenaltyRules()
            charges = apiService.getPenaltyCharges()
            // Only ACTIVE products are kept, so only they appear in the rule dialog's product
            // menu.
            products = apiService.getLoanProducts().filter { it.status == "ACTIVE" }
            // Cleared only once all five calls have succeeded.
            errorMessage = null
        } catch (e: Exception) {
            errorMessage = parseError(e)
        } finally {
            // Runs on success and on failure, so the progress bar always goes away after a load.
            isLoading = false
        }
    }

    // Resolve Follow-up dialog
    var resolving by remember { mutableStateOf<RecoveryFollowUpResponse?>(null) }
    // Emptied each time Resolve opens the dialog, so remarks typed for one follow-up never carry
    // over to the next.
    val resolutionRemarks = remember { mutableStateOf("") }
    var resolveError by remember { mutableStateOf<String?>(null) }

    // Create Penalty Rule dialog
    var showRuleDialog by remember { mutableStateOf(false) }
    // Null until a product is picked in the dialog menu. Submit refuses to send while it is null.
    val ruleProductId = remember { mutableStateOf<Int?>(null) }
    val ruleName = remember { mutableStateOf("") }
    val ruleDescription = remember { mutableStateOf("") }
    // Either FLAT or PERCENTAGE, set by the two chips in the dialog.
    val ruleCalculationType = remember { mutableStateOf("FLAT") }
    val ruleValue = remember { mutableStateOf("") }
    val ruleGraceDays = remember { mutableStateOf("") }
    val ruleActive = remember { mutableStateOf(true) }
    var ruleError by remember { mutableStateOf<String?>(null) }

    // Apply Penalty Charge dialog
    var showChargeDialog by remember { mutableStateOf(false) }
    // Handed whole to the charge dialog content. The submit handler here writes the server error
    // into the same holder, so both sides show one message.
    val formError = remember { mutableStateOf<String?>(null) }
    // Chosen from the options that overdueOptions(overdues) builds each time the dialog composes.
    val selectedOption = remember { mutableStateOf<DropdownOverdueOption?>(null) }
    val chargeType = remember { mutableStateOf(CHARGE_TYPES.first().first) }
    val penaltyAmountStr = remember { mutableStateOf("") }
    val isCollected = remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().background(BackgroundColor)) {
        // indexOfFirst gives -1 for an unknown key. coerceAtLeast(0) turns that into the first
        // tab, so the row always gets a valid index.
        ScrollableTabRow(selectedTabIndex = RECOVERY_TABS.indexOfFirst { it.first == tab }.coerceAtLeast(0), edgePadding = 8.dp) {
            RECOVERY_TABS.forEach { (key, title) ->
                Tab(selected = tab == key, onClick = { tab = key }, text = { Text(title) })
            }
        }
        if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth(), color = BrandNavy)
        // Shown above every tab. It stays until a later load completes all five calls.
        errorMessage?.let {
            Card(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFFFEBEE)),
                border = BorderStroke(1.dp, Color(0xFFEF5350))
            ) { ErrorText(it) }
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Any key other than the three listed, overdue_portfolio included, shows the overdue
            // list.
            when (tab) {
                "follow_ups" -> {
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Tapping a chip changes followUpStatus, which is an effect key. The
                            // whole screen then reloads with the new server-side filter.
                            listOf("ALL" to "All", "PENDING" to "Pending", "RESOLVED" to "Resolved").forEach { (code, label) ->
                                FilterChip(
                                    selected = followUpStatus.value == code,
                                    onClick = { followUpStatus.value = code },
                                    label = { Text(label) }
                                )
                            }
                        }
                    }
                    if (followUps.isEmpty()) item { EmptyText("No follow-ups found.") }
                    // Keyed by id so Compose keeps each card's state across reloads. LazyColumn
                    // requires the keys within one list to be unique.
                    items(followUps, key = { it.id }) { f ->
                        RecoveryCard {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    "${f.memberName ?: "-"} · ${f.memberCode ?: "-"}", color = BrandNavy,
                                    fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f)
                                )
                                AppStatusBadge(f.status)
                            }
                            Text(f.remarks ?: "-", color = SlateTextPrimary, fontSize = 13.sp)
                            Text(
                                "Promised: ${f.promiseToPayDate ?: "-"} · By ${f.staffName ?: "-"}",
                                color = SlateTextSecondary, fontSize = 12.sp
                            )
                            // Only pending follow-ups offer Resolve. It clears the remarks and the
                            // error, then sets resolving, which makes the dialog below appear.
                            if (f.status == "PENDING") {
                                TextButton(onClick = {
                                    resolutionRemarks.value = ""
                                    resolveError = null
                                    resolving = f
                                }) { Text("Resolve", color = BrandNavy, fontWeight = FontWeight.SemiBold) }
                            }
                        }
                    }
                }

                "penalty_rules" -> {
                    item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(Modifier.weight(1f)) { RulesStatusFilterRow(rulesStatusFilter) }
                            // Resets every rule field to its default before showing the dialog, so
                            // a cancelled or earlier form never fills a new one.
                            Button(
                                onClick = {
                                    ruleProductId.value = null; ruleName.value = ""; ruleDescription.value = ""
                                    ruleCalculationType.value = "FLAT"; ruleValue.value = ""; ruleGraceDays.value = ""
                                    ruleActive.value = true; ruleError = null
                                    showRuleDialog = true
                                },
                                colors = ButtonDefaults.buttonColors(containerColor = BrandNavy)
                            ) { Text("New Rule") }
                        }
                    }
                    // Filtered here on every recomposition from the full rules list, so changing
                    // the active/inactive filter needs no reload.
                    val shown = rules.filter {
                        when (rulesStatusFilter.value) {
                            "ACTIVE" -> it.active
                            "INACTIVE" -> !it.active
                            else -> true
                        }
                    }
                    if (shown.isEmpty()) item { EmptyText("No penalty rules found.") }
                    items(shown, key = { it.id }) { r ->
                        RecoveryCard {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(r.name, color = BrandNavy, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                                AppStatusBadge(if (r.active) "ACTIVE" else "INACTIVE")
                            }
                            // Falls back to the product id when the response has no product name.
                            Text(r.loanProductName ?: "Product ${r.loanProductId}", color = SlateTextSecondary, fontSize = 12.sp)
                            // PERCENTAGE shows the raw value followed by "% of overdue". Any other
                            // type shows the value formatted by rupees as flat. A null grace
                            // period reads as 0 days.
                            Text(
                                (if (r.calculationType == "PERCENTAGE") "${r.value}% of overdue" else "${rupees(r.value)} flat") +
                                    " · Grace ${r.gracePeriodDays ?: 0} days",
                                color = SlateTextPrimary, fontSize = 13.sp
                            )
                            // A null or blank description adds no line.
                            r.description?.takeIf { it.isNotBlank() }?.let { Text(it, color = SlateTextSecondary, fontSize = 12.sp) }
                        }
                    }
                }

                "penalty_charges" -> {
                    item {
                        // Resets the charge form to no overdue, the first charge type, an empty
                        // amount and not collected before opening.
                        Button(
                            onClick = {
                                selectedOption.value = null; chargeType.value = CHARGE_TYPES.first().first
                                penaltyAmountStr.value = ""; isCollected.value = false; formError.value = null
                                showChargeDialog = true
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = BrandNavy)
                        ) { Text("Apply Penalty") }
                    }
                    if (charges.isEmpty()) item { EmptyText("No penalty charges recorded.") }
                    items(charges, key = { it.id }) { c ->
                        RecoveryCard {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(c.memberName ?: "Member ${c.memberId}", color = BrandNavy, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                                // collectedFlag picks both the badge status (PAID or PENDING) and
                                // its label (Collected or Pending).
                                AppStatusBadge(if (c.collectedFlag) "PAID" else "PENDING", customLabel = if (c.collectedFlag) "Collected" else "Pending")
                            }
                            // Maps the code to its label, e.g. BOUNCE_CHARGE is shown as Bounce
                            // Charge. An unknown code is shown as it is.
                            Text(
                                "${CHARGE_TYPES.find { it.first == c.chargeType }?.second ?: c.chargeType} · ${rupees(c.amount)}",
                                color = DueRed, fontSize = 13.sp, fontWeight = FontWeight.SemiBold
                            )
                            Text("Loan #${c.loanId} · Installment ${c.installmentNumber}", color = SlateTextSecondary, fontSize = 12.sp)
                        }
                    }
                }

                else -> {
                    item {
                        // Count and total are taken over every overdue, e.g. two records of 500
                        // and 1200 read "2 overdue installments" with rupees(1700.0).
                        Text(
                            "${overdues.size} overdue installments · ${rupees(overdues.sumOf { it.overdueAmount })}",
                            color = DueRed, fontSize = 14.sp, fontWeight = FontWeight.Bold
                        )
                    }
                    if (overdues.isEmpty()) item { EmptyText("No overdue installments.") }
                    items(overdues, key = { it.id }) { o ->
                        RecoveryCard {
                            OverdueRecordCardBody(o)
                            // Hands the whole record to the caller. Nothing here increments reload
                            // after that.
                            TextButton(onClick = { onNavigateToFollowUp(o) }) {
                                Text("Log Follow-up", color = BrandNavy, fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog exists only while resolving is non-null. Both close and a successful save set it
    // back to null.
    resolving?.let { f ->
        val close = { resolving = null }
        Dialog(onDismissRequest = close, properties = WIDE_DIALOG) {
            Surface(Modifier.padding(horizontal = 20.dp), shape = RoundedCornerShape(16.dp), color = Color.White) {
                Column {
                    Surface(Modifier.fillMaxWidth(), color = BrandNavy) { ResolveFollowUpHeader(close) }
                    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Surface(Modifier.fillMaxWidth(), RoundedCornerShape(10.dp), color = Color(0xFFF8FAFC)) { ResolveFollowUpDetails(f) }
                        OutlinedTextField(
                            value = resolutionRemarks.value,
                            onValueChange = ResolutionRemarksChangeHandler(resolutionRemarks),
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Resolution Remarks *") }
                        )
                        resolveError?.let { ResolveFollowUpError(it) }
                        DialogButtons("Mark Resolved", close) {
                            scope.launch {
                                try {
                                    // Sends status RESOLVED, keeps the follow-up's existing
                                    // promise-to-pay date, and sends the remarks trimmed.
                                    apiService.updateFollowUp(
                                        f.id, RecoveryFollowUpUpdateRequest("RESOLVED", f.promiseToPayDate, resolutionRemarks.value.trim())
                                    )
                                    // Closes first, then increments reload so the list is fetched
                                    // again and the follow-up shows its new status.
                                    resolving = null
                                    reload++
                                } catch (e: Exception) {
                                    // The dialog stays open and shows the parsed error under the
                                    // remarks.
                                    resolveError = parseError(e)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    if (showRuleDialog) {
        // This one value serves as the dialog's dismiss, the header's close and the Cancel button.
        val close = PenaltyRuleDismissAction { showRuleDialog = false }
        Dialog(onDismissRequest = close, properties = WIDE_DIALOG) {
            Surface(Modifier.padding(horizontal = 20.dp), shape = RoundedCornerShape(16.dp), color = Color.White) {
                // The form scrolls so every field stays reachable when it is taller than the
                // window.
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    Surface(Modifier.fillMaxWidth(), color = BrandNavy) { PenaltyRuleHeader(close)() }
                    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        ruleError?.let { PenaltyRuleError(it)() }
                        // Remembered inside the dialog content, so the menu's open state is
                        // dropped when the dialog leaves composition.
                        val productMenuExpanded = remember { mutableStateOf(false) }
                        Box(Modifier.fillMaxWidth()) {
                            Surface(
                                Modifier.fillMaxWidth().clickable(onClick = OpenProductMenuAction(productMenuExpanded)),
                                RoundedCornerShape(12.dp), color = Color(0xFFF8FAFC), border = BorderStroke(1.dp, Color(0xFFCBD5E1))
                            ) {
                                // Shows the chosen product's name. The prompt shows while
                                // ruleProductId is null or matches no loaded active product.
                                Text(
                                    products.find { it.id == ruleProductId.value }?.name ?: "Select loan product *",
                                    Modifier.padding(14.dp), color = SlateTextPrimary, fontSize = 13.sp
                                )
                            }
                            DropdownMenu(productMenuExpanded.value, DropdownCollapse(productMenuExpanded)) {
                                // Picking an item stores its id and closes the menu in the same
                                // click.
                                products.forEach { p ->
                                    DropdownMenuItem(
                                        text = { Text(p.name ?: "Product ${p.id}") },
                                        onClick = { ruleProductId.value = p.id; productMenuExpanded.value = false }
                                    )
                                }
                            }
                        }
                        RuleField(ruleName, "Rule name *")
                        RuleField(ruleDescription, "Description")
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            listOf("FLAT" to "Flat amount", "PERCENTAGE" to "Percentage").forEach { (code, label) ->
                                FilterChip(
                                    selected = ruleCalculationType.value == code,
                                    onClick = { ruleCalculationType.value = code },
                                    label = { Text(label) }
                                )
                            }
                        }
                        RuleField(ruleValue, "Value *")
                        RuleField(ruleGraceDays, "Grace period (days)")
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("Active", color = SlateTextPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f))
                            Switch(checked = ruleActive.value, onCheckedChange = { ruleActive.value = it })
                        }
                        DialogButtons("Create Rule", close) {
                            // Checks run in order, product first and then value. Only the first
                            // failing check sets ruleError, and nothing is sent.
                            val productId = ruleProductId.value
                            val value = ruleValue.value.trim().toDoubleOrNull()
                            when {
                                productId == null -> ruleError = "Please select a loan product."
                                value == null -> ruleError = "Please enter a valid value."
                                else -> scope.launch {
                                    try {
                                        // A blank description is sent as null. Blank or
                                        // non-integer grace days are sent as null too.
                                        apiService.createPenaltyRule(
                                            PenaltyRuleRequest(
                                                productId, ruleName.value.trim(), ruleDescription.value.trim().ifBlank { null },
                                                ruleCalculationType.value, value, ruleGraceDays.value.trim().toIntOrNull(), ruleActive.value
                                            )
                                        )
                                        // On success the dialog is hidden and reload is
                                        // incremented. On failure the dialog stays open with
                                        // ruleError set.
                                        showRuleDialog = false
                                        reload++
                                    } catch (e: Exception) {
                                        ruleError = parseError(e)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    if (showChargeDialog) {
        val close = { showChargeDialog = false }
        Dialog(onDismissRequest = close, properties = WIDE_DIALOG) {
            Surface(Modifier.padding(horizontal = 20.dp), shape = RoundedCornerShape(16.dp), color = Color.White) {
                // The content function returns a composable lambda, and the trailing () invokes it
                // at once.
                ApplyPenaltyChargeModalDialogContent(
                    onDismiss = close,
                    dirty = 0,
                    formError = formError,
                    dropdownOptions = overdueOptions(overdues),
                    selectedOption = selectedOption,
                    chargeTypes = CHARGE_TYPES,
                    chargeType = chargeType,
                    penaltyAmountStr = penaltyAmountStr,
                    isCollected = isCollected,
                    onSubmit = { request ->
                        scope.launch {
                            try {
                                // The request arrives already built through onSubmit. This screen
                                // only sends it and handles the outcome.
                                apiService.createPenaltyCharge(request)
                                showChargeDialog = false
                                reload++
                            } catch (e: Exception) {
                                // The dialog stays open, and the error is shown through the shared
                                // formError holder.
                                formError.value = parseError(e)
                            }
                        }
                    },
                )()
            }
        }
    }
}

/**
 * A white card with a border whose content is stacked in a Column with 4dp gaps. Every list row on
 * this screen is drawn through it.
 */
@Composable
private fun RecoveryCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) { content() }
    }
}

/**
 * The message shown in place of an empty list, with vertical padding so it does not crowd the
 * header item.
 */
@Composable
private fun EmptyText(text: String) {
    Text(text, color = SlateTextSecondary, fontSize = 13.sp, modifier = Modifier.padding(vertical = 24.dp))
}

/**
 * A single-line field bound both ways to the given state. The rule dialog uses it for every text
 * input, numbers included, so all parsing happens at submit.
 */
@Composable
private fun RuleField(state: MutableState<String>, label: String) {
    OutlinedTextField(
        value = state.value, onValueChange = { state.value = it }, modifier = Modifier.fillMaxWidth(),
        label = { Text(label) }, singleLine = true
    )
}

/**
 * Cancel and submit sit at the end of the row. Submit runs its lambda directly, so any validation
 * must live in that lambda.
 */
@Composable
private fun DialogButtons(submitText: String, onCancel: () -> Unit, onSubmit: () -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        TextButton(onClick = onCancel) { Text("Cancel", color = SlateTextSecondary) }
        Button(onClick = onSubmit, colors = ButtonDefaults.buttonColors(containerColor = BrandNavy)) { Text(submitText) }
    }
}
