/*
 * Shows audit log entries to users whose session role is SUPER_ADMIN, and an access-denied message
 * to anyone else. All state lives in remembered Compose variables inside AuditLogsScreen. The
 * filter form edits draft values, Apply Filters copies them into applied values, and a
 * LaunchedEffect keyed on the applied values runs one visible load and then a silent reload every
 * 3 seconds. Each load sends action, entity type and converted dates to ApiService.getAuditLogs,
 * filters by actor on the device, and replaces both the list and the actor choices. Tapping a card
 * opens a details dialog built from AuditInfoRow lines.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.app.DatePickerDialog
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.AuditLogModel
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor as backgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Calendar
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Takes the API client used for every fetch, the session that supplies the role on each
 * composition, and a callback run by the back arrow in both views. Every piece of screen state is
 * remembered here, so leaving the composition drops the filters, the list and any open dialog. The
 * body reads that state, and the dialogs at the end are drawn over the Scaffold whenever their
 * flag or selected log is set.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuditLogsScreen(
    apiService: ApiService,
    sessionManager: SessionManager,
    onBack: () -> Unit
) {
    // The context is used only to build the DatePickerDialog for each of the two date fields.
    val context = LocalContext.current
    // Loads run in this composition-bound scope, not in the LaunchedEffect's scope, so restarting
    // the polling effect does not by itself cancel a load in flight. Only loadLogs cancels a load,
    // through loadJob.
    val scope = rememberCoroutineScope()
    // A missing role becomes an empty string, which fails the SUPER_ADMIN check below and leads to
    // the access-denied view.
    val userRole = sessionManager.getRole() ?: ""

    // Holds the rows left after actor filtering, so every count on the screen (the entries badge
    // and the export dialog) reports filtered rows, not everything the server returned.
    var logs by remember { mutableStateOf<List<AuditLogModel>>(emptyList()) }
    // Starts true so the first frame shows the spinner before the first visible load finishes.
    // Only a visible load that is still the current loadJob sets it back to false.
    var isLoading by remember { mutableStateOf(true) }
    // Null means no error. A visible load resets it to null before it starts, and a silent poll
    // never writes it.
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Auto-dismiss error messages after a short delay
    LaunchedEffect(errorMessage) {
        // The effect is keyed on the message, so a different message restarts the 3-second timer,
        // and clearing it to null restarts the effect with nothing to do. A blank message is never
        // cleared here and stays until a visible load resets it.
        errorMessage?.let { if (it.isNotBlank()) { delay(3000); errorMessage = null } }
    }

    // Only toggles whether the filter card is shown. The draft values below keep their contents
    // while the card is hidden.
    var showFilters by remember { mutableStateOf(false) }
    // Draft values bound to the form. Editing them sends no request; they take effect only when
    // Apply Filters copies them into the applied values below.
    var selectedActor by remember { mutableStateOf("All actors") }
    var actionQuery by remember { mutableStateOf("") }
    var entityTypeQuery by remember { mutableStateOf("") }
    // Dates are held as dd-MM-yyyy text that only the date picker writes, because both date fields
    // are disabled for typing.
    var fromDateStr by remember { mutableStateOf("") }
    var toDateStr by remember { mutableStateOf("") }

    // Values that the current query uses. They are the keys of the polling LaunchedEffect, so
    // changing any of them restarts loading. "All actors" is the sentinel meaning no actor filter.
    var appliedActor by remember { mutableStateOf("All actors") }
    var appliedAction by remember { mutableStateOf("") }
    var appliedEntityType by remember { mutableStateOf("") }
    var appliedFromDate by remember { mutableStateOf("") }
    var appliedToDate by remember { mutableStateOf("") }

    // Always begins with the "All actors" entry, followed by each distinct non-null actor username
    // from the last successful response.
    var actorOptions by remember { mutableStateOf(listOf("All actors")) }

    var isActorDropdownOpen by remember { mutableStateOf(false) }
    // Both info flags open dialogs with fixed text and have no effect on loading.
    var showAuditInfoDialog by remember { mutableStateOf(false) }
    var showEntriesInfoDialog by remember { mutableStateOf(false) }
    // A non-null value opens the details dialog for that entry, and dismissing the dialog sets it
    // back to null.
    var selectedLogForDetails by remember { mutableStateOf<AuditLogModel?>(null) }
    // Set by the Export Logs button and cleared by the OK button or by dismissing its dialog.
    var showExportMessage by remember { mutableStateOf(false) }
    // The most recent load coroutine. It is used to cancel a superseded load, to skip polls while
    // a load is running, and in the finally block to decide whether a load may clear the spinner.
    var loadJob by remember { mutableStateOf<Job?>(null) }

    // With silent = true the spinner is left alone and failures are swallowed, so a failing
    // background poll keeps the last list on screen. A visible load clears any old error first and
    // ends with isLoading = false through the finally block, unless a newer load has replaced it.
    // A new load cancels the one in flight; a poll is skipped while a load is still running.
    fun loadLogs(silent: Boolean = false) {
        // The test is on isActive rather than on null, so a finished job never blocks a poll; a
        // poll yields only to a load that has not finished.
        if (silent && loadJob?.isActive == true) return
        if (!silent) isLoading = true
        if (!silent) errorMessage = null
        // A visible load cancels whatever is running, including a silent poll, so the refresh
        // button and a filter change always take priority over a background poll. For a silent
        // call, this line only reaches a job that has already finished.
        loadJob?.cancel()
        loadJob = scope.launch {
            try {
                // Filter dates are entered as dd-MM-yyyy; the API expects yyyy-MM-dd
                val fromIso = if (appliedFromDate.isBlank()) null else {
                    // For "05-03-2024" the split gives [05, 03, 2024] and the result is
                    // "2024-03-05". Text with fewer than three dash-separated parts throws on the
                    // index and becomes null, so the request is sent with fromDate = null instead
                    // of the load failing.
                    try { val p = appliedFromDate.split("-"); "${p[2]}-${p[1]}-${p[0]}" } catch (e: Exception) { null }
                }
                val toIso = if (appliedToDate.isBlank()) null else {
                    // Same reordering for the upper bound. The two dates are converted separately,
                    // so either one may be null while the other is set.
                    try { val p = appliedToDate.split("-"); "${p[2]}-${p[1]}-${p[0]}" } catch (e: Exception) { null }
                }
                // Blank action and entity type are passed as null. The applied values are read
                // through their state objects when the coroutine runs, so the request uses the
                // values current at that moment.
                val res = apiService.getAuditLogs(
                    action = if (appliedAction.isNotBlank()) appliedAction else null,
                    entityType = if (appliedEntityType.isNotBlank()) appliedEntityType else null,
                    fromDate = fromIso,
                    toDate = toIso
                )
                // Actor filtering is done on the client
                val filtered = if (appliedActor != "All actors") {
                    // Uses the standard String?.equals with ignoreCase, so "Admin" matches
                    // "admin". An entry whose actorUsername is null never matches a chosen actor,
                    // so it is hidden while an actor filter is applied.
                    res.filter { it.actorUsername.equals(appliedActor, ignoreCase = true) }
                } else res
                logs = filtered

                // Built from the unfiltered response, so the dropdown still lists every actor
                // while one is selected. distinct and sorted are case-sensitive, so "Admin" and
                // "admin" appear as separate choices, in plain string order.
                val distinctActors = res.mapNotNull { it.actorUsername }.distinct().sorted()
                // Replacing the options leaves selectedActor as it is, so a chosen actor stays in
                // the field even if it no longer appears in the new list.
                actorOptions = listOf("All actors") + distinctActors
            } catch (ex: CancellationException) {
                // Rethrown so that cancellation by a newer load is not reported as a failed load.
                throw ex
            } catch (ex: Exception) {
                // A silent poll drops its errors. The previous list and actor options stay on
                // screen in either case, because both are assigned only after a successful
                // response.
                if (!silent) errorMessage = "Failed to load audit logs: " + parseError(ex)
            } finally {
                // Compares loadJob by identity with this coroutine's own Job. A load cancelled by
                // a newer one leaves isLoading true, so the spinner stays up for the newer load,
                // which clears it when it finishes.
                if (!silent && loadJob === coroutineContext[Job]) isLoading = false
            }
        }
    }

    // Short date for a list card. An ISO instant such as "2024-03-05T22:30:00Z" is shifted into
    // the device time zone before formatting, so the shown day can differ from the UTC day; with
    // the device zone at UTC it becomes "05/03/24".
    fun formatDateForDisplay(isoString: String?): String {
        if (isoString.isNullOrBlank()) return "-"
        return try {
            val instant = Instant.parse(isoString)
            val ldt = instant.atZone(ZoneId.systemDefault()).toLocalDateTime()
            ldt.format(DateTimeFormatter.ofPattern("dd/MM/yy"))
        } catch (e: Exception) {
            try {
                // Fallback for strings that are not full instants, such as "2024-03-05T22:30:00"
                // with no offset. The first ten characters are read as a plain date with no zone
                // shift, giving "05/03/24". Strings shorter than ten characters throw here.
                val datePart = isoString.substring(0, 10)
                val ld = LocalDate.parse(datePart)
                ld.format(DateTimeFormatter.ofPattern("dd/MM/yy"))
            } catch (e2: Exception) {
                // As a last resort, shows up to the first ten raw characters so the card still
                // renders.
                isoString.take(10)
            }
        }
    }

    // Full timestamp for the details dialog. With the device zone at UTC, "2024-03-05T15:45:00Z"
    // becomes "05 Mar 2024, 03:45 PM". ofPattern is given no locale, so the month name and AM/PM
    // marker follow the default locale. Anything that is not a full instant is shown raw, with no
    // date-only fallback.
    fun formatFullDateTime(isoString: String?): String {
        if (isoString.isNullOrBlank()) return "-"
        return try {
            val instant = Instant.parse(isoString)
            val ldt = instant.atZone(ZoneId.systemDefault()).toLocalDateTime()
            ldt.format(DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a"))
        } catch (e: Exception) {
            isoString
        }
    }

    // Initial load, then silent refresh every 3 seconds until the filters change
    LaunchedEffect(appliedActor, appliedAction, appliedEntityType, appliedFromDate, appliedToDate) {
        // Pressing Apply with unchanged values leaves every key the same, so the effect does not
        // restart and no visible load runs. When a key changes, this loop is cancelled, and the
        // visible loadLogs call in the new run cancels any load still in flight.
        loadLogs()

        // The first poll comes 3 seconds after the visible load is launched, not after it
        // finishes. If that load is still running, the poll returns at once and the next attempt
        // comes 3 seconds later.
        delay(3000L)
        while (true) {
            loadLogs(silent = true)
            delay(3000L)
        }
    }

    // The role check is an exact, case-sensitive comparison. Any other value, including the empty
    // string from a missing role, gets only the denied view.
    if (userRole != "SUPER_ADMIN") {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Audit Logs", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold) },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = navy)
                )
            }
        ) { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .background(backgroundColor)
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                Text("Access denied. Audit logs are available only to SUPER_ADMIN.", color = Color.Gray, fontSize = 14.sp)
            }
        }
        // Returning here skips the main Scaffold and all dialogs for roles other than SUPER_ADMIN.
        return
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(
                            "Audit & Logs",
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            "Centralized Action Monitoring",
                            color = Color.White.copy(alpha = 0.82f),
                            fontSize = 11.sp
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                actions = {
                    IconButton(onClick = { loadLogs() }) {
                        // The refresh button runs a visible load with the applied filters. It
                        // shows the spinner and cancels any poll in progress.
                        Icon(Icons.Default.Refresh, contentDescription = "Refresh", tint = Color(0xFFB7C6F0))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = navy)
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(backgroundColor)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Shown at the top of the list until the auto-dismiss effect clears it or the next
            // visible load resets it.
            errorMessage?.let { msg ->
                item {
                    Text(msg, color = Color(0xFFB91C1C), fontSize = 12.sp, fontWeight = FontWeight.Medium)
                }
            }

            item {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    // Toggling the card changes no filter values; both the drafts and the applied
                    // values stay as they were.
                    IconButton(onClick = { showFilters = !showFilters }) {
                        Icon(Icons.Default.FilterList, contentDescription = "Filters", tint = navy)
                    }
                }
                // The card holds only the draft fields and the two buttons that move drafts into
                // the applied values.
                if (showFilters) {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(6.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                    ) {
                        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                            Text("ADVANCED SEARCH", color = navy, fontWeight = FontWeight.Bold, fontSize = 12.sp)

                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text("Actor / Username:", fontSize = 11.sp, color = Color.DarkGray, fontWeight = FontWeight.Medium)
                                Box(modifier = Modifier.fillMaxWidth()) {
                                    // The field is both readOnly and disabled, so it cannot be
                                    // typed into. The clickable modifier opens the dropdown
                                    // instead, and disabledTextColor is set so the chosen actor
                                    // stays black.
                                    OutlinedTextField(
                                        value = selectedActor,
                                        onValueChange = { selectedActor = it },
                                        readOnly = true,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable { isActorDropdownOpen = true },
                                        shape = RoundedCornerShape(6.dp),
                                        colors = OutlinedTextFieldDefaults.colors(
                                            unfocusedTextColor = Color.Black,
                                            focusedTextColor = Color.Black,
                                            disabledTextColor = Color.Black,
                                            unfocusedContainerColor = Color.Transparent,
                                            focusedContainerColor = Color.Transparent,
                                            focusedBorderColor = navy,
                                            unfocusedBorderColor = Color.LightGray
                                        ),
                                        trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = navy) },
                                        singleLine = true,
                                        enabled = false
                                    )
                                    // Options come from actorOptions, which holds only "All
                                    // actors" until the first successful load returns.
                                    DropdownMenu(
                                        expanded = isActorDropdownOpen,
                                        onDismissRequest = { isActorDropdownOpen = false },
                                        modifier = Modifier.background(Color.White)
                                    ) {
                                        // Choosing an entry changes only the draft; the list is
                                        // not fetched again until Apply Filters is pressed.
                                        actorOptions.forEach { actor ->
                                            DropdownMenuItem(
                                                text = { Text(actor, fontSize = 12.sp, color = Color.Black) },
                                                onClick = {
                                                    selectedActor = actor
                                                    isActorDropdownOpen = false
                                                }
                                            )
                                        }
                                    }
                                }
                            }

                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text("Action:", fontSize = 11.sp, color = Color.DarkGray, fontWeight = FontWeight.Medium)
                                OutlinedTextField(
                                    value = actionQuery,
                                    onValueChange = { actionQuery = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(6.dp),
                                    colors = OutlinedTextFieldDefaults.colors(
                                        unfocusedTextColor = Color.Black,
                                        focusedTextColor = Color.Black,
                                        unfocusedContainerColor = Color.Transparent,
                                        focusedContainerColor = Color.Transparent,
                                        focusedBorderColor = navy,
                                        unfocusedBorderColor = Color.LightGray
                                    ),
                                    singleLine = true,
                                    textStyle = androidx.compose.ui.text.TextStyle(fontSize = 12.sp)
                                )
                            }

                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text("Entity Type:", fontSize = 11.sp, color = Color.DarkGray, fontWeight = FontWeight.Medium)
                                OutlinedTextField(
                                    value = entityTypeQuery,
                                    onValueChange = { entityTypeQuery = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(6.dp),
                                    colors = OutlinedTextFieldDefaults.colors(
                                        unfocusedTextColor = Color.Black,
                                        focusedTextColor = Color.Black,
                                        unfocusedContainerColor = Color.Transparent,
                                        focusedContainerColor = Color.Transparent,
                                        focusedBorderColor = navy,
                                        unfocusedBorderColor = Color.LightGray
                                    ),
                                    singleLine = true,
                                    textStyle = androidx.compose.ui.text.TextStyle(fontSize = 12.sp)
                                )
                            }

                            // The picker callback receives a zero-based month, so the code adds
                            // one: picking 5 March 2024 passes m = 2 and stores "05-03-2024", the
                            // dd-MM-yyyy form that loadLogs reorders. Each picker opens on today's
                            // date, not on the value already in the field.
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                    Text("Date From:", fontSize = 11.sp, color = Color.DarkGray, fontWeight = FontWeight.Medium)
                                    // Disabled for typing, so only the picker's calendar button
                                    // sets this draft date.
                                    OutlinedTextField(
                                        value = fromDateStr,
                                        onValueChange = { fromDateStr = it },
                                        modifier = Modifier.fillMaxWidth(),
                                        shape = RoundedCornerShape(6.dp),
                                        colors = OutlinedTextFieldDefaults.colors(
                                            unfocusedTextColor = Color.Black,
                                            focusedTextColor = Color.Black,
                                            unfocusedContainerColor = Color.Transparent,
                                            focusedContainerColor = Color.Transparent,
                                            focusedBorderColor = navy,
                                            unfocusedBorderColor = Color.LightGray
                                        ),
                                        singleLine = true,
                                        enabled = false,
                                        trailingIcon = {
                                            IconButton(onClick = {
                                                val cal = Calendar.getInstance()
                                                DatePickerDialog(
                                                    context,
                                                    { _, y, m, d -> fromDateStr = String.format("%02d-%02d-%04d", d, m + 1, y) },
                                                    cal.get(Calendar.YEAR),
                                                    cal.get(Calendar.MONTH),
                                                    cal.get(Calendar.DAY_OF_MONTH)
                                                ).show()
                                            }) { Text("📅", fontSize = 14.sp) }
                                        }
                                    )
                                }
                                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                    Text("Date To:", fontSize = 11.sp, color = Color.DarkGray, fontWeight = FontWeight.Medium)
                                    // Filled the same way as Date From, but writes toDateStr.
                                    OutlinedTextField(
                                        value = toDateStr,
                                        onValueChange = { toDateStr = it },
                                        modifier = Modifier.fillMaxWidth(),
                                        shape = RoundedCornerShape(6.dp),
                                        colors = OutlinedTextFieldDefaults.colors(
                                            unfocusedTextColor = Color.Black,
                                            focusedTextColor = Color.Black,
                                            unfocusedContainerColor = Color.Transparent,
                                            focusedContainerColor = Color.Transparent,
                                            focusedBorderColor = navy,
                                            unfocusedBorderColor = Color.LightGray
                                        ),
                                        singleLine = true,
                                        enabled = false,
                                        trailingIcon = {
                                            IconButton(onClick = {
                                                val cal = Calendar.getInstance()
                                                DatePickerDialog(
                                                    context,
                                                    { _, y, m, d -> toDateStr = String.format("%02d-%02d-%04d", d, m + 1, y) },
                                                    cal.get(Calendar.YEAR),
                                                    cal.get(Calendar.MONTH),
                                                    cal.get(Calendar.DAY_OF_MONTH)
                                                ).show()
                                            }) { Text("📅", fontSize = 14.sp) }
                                        }
                                    )
                                }
                            }

                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Copies the drafts into the applied values. Action and entity
                                // type are trimmed, so "  LOGIN " is sent as "LOGIN" and a field
                                // holding only spaces sends no filter. Changing any applied value
                                // restarts the polling effect.
                                Button(
                                    onClick = {
                                        appliedActor = selectedActor
                                        appliedAction = actionQuery.trim()
                                        appliedEntityType = entityTypeQuery.trim()
                                        appliedFromDate = fromDateStr
                                        appliedToDate = toDateStr
                                    },
                                    colors = ButtonDefaults.buttonColors(containerColor = navy),
                                    shape = RoundedCornerShape(6.dp),
                                    contentPadding = PaddingValues(12.dp, 0.dp),
                                    modifier = Modifier.height(36.dp)
                                ) { Text("Apply Filters", fontSize = 11.sp, fontWeight = FontWeight.Bold) }

                                // Clears both the drafts and the applied values. If the applied
                                // values were already at their defaults, no key changes and no
                                // reload follows.
                                Button(
                                    onClick = {
                                        selectedActor = "All actors"
                                        actionQuery = ""
                                        entityTypeQuery = ""
                                        fromDateStr = ""
                                        toDateStr = ""
                                        appliedActor = "All actors"
                                        appliedAction = ""
                                        appliedEntityType = ""
                                        appliedFromDate = ""
                                        appliedToDate = ""
                                    },
                                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF59E0B)),
                                    shape = RoundedCornerShape(6.dp),
                                    contentPadding = PaddingValues(12.dp, 0.dp),
                                    modifier = Modifier.height(36.dp)
                                ) { Text("Reset", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                            }
                        }
                    }
                }
            }

            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(6.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                    border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                ) {
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("TOTAL AUDIT LOGS", color = navy, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                            Spacer(Modifier.width(4.dp))
                            Icon(
                                Icons.Default.Info,
                                contentDescription = "Info",
                                tint = navy.copy(alpha = 0.6f),
                                modifier = Modifier.size(12.dp).clickable { showAuditInfoDialog = true }
                            )
                        }
                        HorizontalDivider(color = Color(0xFFE2E8F0))

                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Text("🗂️", fontSize = 16.sp)
                                Column {
                                    Text("Entries to show", fontSize = 10.sp, color = Color.DarkGray, fontWeight = FontWeight.Medium)
                                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                        // Counts entries after the actor filter, as stored in
                                        // logs.
                                        Text(
                                            "All (${logs.size})",
                                            fontSize = 11.sp,
                                            color = Color.Black,
                                            fontWeight = FontWeight.Bold
                                        )
                                        Box(
                                            modifier = Modifier
                                                .size(12.dp)
                                                .clip(RoundedCornerShape(50))
                                                .background(navy)
                                                .clickable { showEntriesInfoDialog = true },
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Text("i", color = Color.White, fontSize = 8.sp, fontWeight = FontWeight.Black)
                                        }
                                    }
                                }
                            }
                            Spacer(Modifier.weight(1f))
                            // Only raises the flag for the export message dialog drawn after the
                            // Scaffold.
                            Button(
                                onClick = { showExportMessage = true },
                                colors = ButtonDefaults.buttonColors(containerColor = navy),
                                shape = RoundedCornerShape(6.dp),
                                contentPadding = PaddingValues(12.dp, 0.dp),
                                modifier = Modifier.height(34.dp)
                            ) { Text("Export Logs", fontSize = 10.sp, fontWeight = FontWeight.Bold) }
                        }
                    }
                }
            }

            item {
                // The spinner, the empty message and the cards all share this one list item. The
                // small negative offset pulls it up toward the summary card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset(y = (-6).dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The spinner takes precedence, so during a visible load the previous entries
                    // are hidden even though logs still holds them. Silent polls never set
                    // isLoading, so the list stays visible while they run.
                    if (isLoading) {
                        Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = navy)
                        }
                    } else if (logs.isEmpty()) {
                        Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                            Text("No audit logs found for the applied filters.", color = Color.Gray, fontSize = 12.sp)
                        }
                    } else {
                        // Sorted by id, highest first, each time this item composes; the order the
                        // server returned is not kept.
                        val sortedLogs = logs.sortedByDescending { it.id }
                        sortedLogs.forEach { log ->
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { selectedLogForDetails = log },
                                shape = RoundedCornerShape(6.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.White),
                                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                                border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                            ) {
                                Column(modifier = Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                        // Branch badge. A null branchName shows a dash.
                                        Surface(
                                            shape = RoundedCornerShape(3.dp),
                                            color = Color(0xFFFFF7ED),
                                            border = BorderStroke(1.dp, Color(0xFFFED7AA))
                                        ) {
                                            Row(
                                                modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
                                                verticalAlignment = Alignment.CenterVertically,
                                                horizontalArrangement = Arrangement.spacedBy(3.dp)
                                            ) {
                                                Text("🏦", fontSize = 10.sp)
                                                Text(
                                                    log.branchName ?: "—",
                                                    fontSize = 10.sp,
                                                    color = Color(0xFF9A3412),
                                                    fontWeight = FontWeight.Bold
                                                )
                                            }
                                        }
                                        Spacer(Modifier.weight(1f))
                                        Text(formatDateForDisplay(log.createdAt), fontSize = 10.sp, color = Color.Gray, fontWeight = FontWeight.Bold)
                                    }

                                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                                        Text("👤", fontSize = 10.sp)
                                        // A null actorUsername is labelled System here and in the
                                        // details dialog. Such entries cannot be picked in the
                                        // actor dropdown, because null names are left out of
                                        // actorOptions.
                                        Text(log.actorUsername ?: "System", fontSize = 11.sp, color = navy, fontWeight = FontWeight.Bold)
                                        Surface(
                                            shape = RoundedCornerShape(3.dp),
                                            color = Color(0xFFF1F5F9),
                                            border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                                        ) {
                                            Text(
                                                log.actorRole ?: "-",
                                                fontSize = 9.sp,
                                                color = Color.DarkGray,
                                                fontWeight = FontWeight.Bold,
                                                modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp)
                                            )
                                        }
                                    }

                                    // Badge colour by exact, case-sensitive match on the action.
                                    // Teal is used for the listed add, create and update actions,
                                    // red for the void and delete actions, and amber for anything
                                    // else, including a null action.
                                    val actionColor = when {
                                        log.action == "ADD_BRANCH" || log.action == "UPDATE_BRANCH" || log.action == "CREATE_BRANCH" || log.action == "ADD_USER" || log.action == "UPDATE_USER" -> Color(0xFF0F766E)
                                        log.action == "VOID_OVERDUE_SCHEMES" || log.action == "DELETE_USER" || log.action == "DELETE_BRANCH" || log.action == "VOID_TRANSACTION" -> Color(0xFFB91C1C)
                                        else -> Color(0xFFD97706)
                                    }

                                    Surface(
                                        shape = RoundedCornerShape(4.dp),
                                        color = actionColor
                                    ) {
                                        Row(
                                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.spacedBy(4.dp)
                                        ) {
                                            Text("🛡", fontSize = 10.sp)
                                            Text(
                                                log.action ?: "-",
                                                fontSize = 10.sp,
                                                color = Color.White,
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }

                                    // Details are shown only when non-blank and are cut to two
                                    // lines; the full text appears in the details dialog.
                                    if (!log.details.isNullOrBlank()) {
                                        Text(log.details ?: "", fontSize = 10.sp, color = Color.DarkGray, maxLines = 2)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The info dialogs are drawn after the Scaffold so they overlay it. Each one is open exactly
    // while its flag is true.
    if (showAuditInfoDialog) {
        AlertDialog(
            onDismissRequest = { showAuditInfoDialog = false },
            confirmButton = {
                TextButton(onClick = { showAuditInfoDialog = false }) { Text("OK", color = navy, fontWeight = FontWeight.Bold) }
            },
            title = { Text("About Audit Logs", color = navy, fontWeight = FontWeight.Bold) },
            text = { Text("Audit Logs provide a comprehensive, tamper-proof log of all administrative actions, user actions, and database configurations that occur across branches.", color = Color.Black) }
        )
    }

    if (showEntriesInfoDialog) {
        AlertDialog(
            onDismissRequest = { showEntriesInfoDialog = false },
            confirmButton = {
                TextButton(onClick = { showEntriesInfoDialog = false }) { Text("OK", color = navy, fontWeight = FontWeight.Bold) }
            },
            title = { Text("Audit Entry Filters", color = navy, fontWeight = FontWeight.Bold) },
            text = { Text("All currently retrieved audit entries are listed here. Filter parameters control restricted data rows.", color = Color.Black) }
        )
    }

    // Uses the log object captured when the card was tapped, so a poll that replaces logs neither
    // changes nor closes an open dialog.
    selectedLogForDetails?.let { log ->
        AlertDialog(
            onDismissRequest = { selectedLogForDetails = null },
            confirmButton = {
                TextButton(onClick = { selectedLogForDetails = null }) { Text("Close", color = navy, fontWeight = FontWeight.Bold) }
            },
            title = { Text("Audit Record #${log.id}", color = Color.Black, fontWeight = FontWeight.Bold) },
            text = {
                Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each field has its own fallback for null: a dash for most fields, System for
                    // the actor and N/A for the branch.
                    AuditInfoRow(label = "Action", value = log.action ?: "-")
                    AuditInfoRow(label = "Actor Username", value = log.actorUsername ?: "System")
                    AuditInfoRow(label = "Branch Name", value = log.branchName ?: "N/A")
                    AuditInfoRow(label = "Entity Type", value = log.entityType ?: "-")
                    // entityId is converted with toString, so any non-null id is shown in its
                    // plain string form.
                    AuditInfoRow(label = "Entity ID", value = log.entityId?.toString() ?: "-")
                    AuditInfoRow(label = "Full Timestamp", value = formatFullDateTime(log.createdAt))

                    // The full payload is shown here, without the two-line limit used on the card.
                    if (!log.details.isNullOrBlank()) {
                        Spacer(Modifier.height(4.dp))
                        Text("Details Payload:", color = navy, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(6.dp),
                            color = Color(0xFFF8FAFC),
                            border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                        ) {
                            Text(log.details ?: "", fontSize = 11.sp, color = Color.DarkGray, modifier = Modifier.padding(8.dp))
                        }
                    }
                }
            }
        )
    }

    // Counts the same filtered list as the entries badge.
    if (showExportMessage) {
        AlertDialog(
            onDismissRequest = { showExportMessage = false },
            confirmButton = {
                TextButton(onClick = { showExportMessage = false }) { Text("OK", color = navy, fontWeight = FontWeight.Bold) }
            },
            title = { Text("Export Audit Logs", color = navy, fontWeight = FontWeight.Bold) },
            text = { Text("Currently displaying ${logs.size} audit records. All records are stored securely on the central Acme Ledger database and synchronized in real-time.", color = Color.DarkGray, fontSize = 13.sp) }
        )
    }
}

/**
 * Draws one label and value line for the details dialog in this file. The grey label sits on the
 * left and the bold value on the right, pushed apart by SpaceBetween across the full width. It
 * keeps no state of its own.
 */
@Composable
fun AuditInfoRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        Text(value, color = Color.Black, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
