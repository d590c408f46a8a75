package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodSummaryResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor as backgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import java.text.DecimalFormat
import java.time.LocalDate

/**
 * Loads the branches and the EOD summary of the selected branch (else the user's own, else the
 * first) for the selected date, writing the results and any error into the screen's state.
 */
internal suspend fun loadEodData(
    apiService: ApiService,
    userBranchId: Long?,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    branches: MutableState<List<Branch>>,
    selectedBranchId: MutableState<Long?>,
    selectedDate: MutableState<String>,
    summary: MutableState<EodSummaryResponse?>
) {
    isLoading.value = true
    errorMessage.value = ""
    when (val b = BranchRepository.load(apiService, userBranchId)) {
        is ApiState.Success -> branches.value = b.data
        is ApiState.Failure -> errorMessage.value = b.message
    }
    val branchId = selectedBranchId.value ?: userBranchId ?: branches.value.firstOrNull()?.id?.toLong()
    selectedBranchId.value = branchId
    if (branchId != null) {
        when (val s = EodManager.summary(apiService, branchId, selectedDate.value)) {
            is ApiState.Success -> summary.value = s.data
            is ApiState.Failure -> errorMessage.value = s.message
        }
    }
    isLoading.value = false
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EodScreen(
    apiService: ApiService,
    sessionManager: SessionManager,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A user tied to a branch sees and closes only that branch; others pick one.
    val userBranchId = sessionManager.getBranchId()?.toLong()
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf("") }
    val branches = remember { mutableStateOf<List<Branch>>(emptyList()) }
    val selectedBranchId = remember { mutableStateOf<Long?>(null) }
    val selectedDate = remember { mutableStateOf(LocalDate.now().toString()) }
    val summary = remember { mutableStateOf<EodSummaryResponse?>(null) }
    val showCloseConfirmDialog = remember { mutableStateOf(false) }
    val closeRemarks = remember { mutableStateOf("") }
    val isSubmittingClose = remember { mutableStateOf(false) }
    val currencyFmt = remember { DecimalFormat("#,##0.00") }
    val reload = remember { EodLoadLauncher(scope, apiService, userBranchId, isLoading, errorMessage, branches, selectedBranchId, selectedDate, summary) }

    LaunchedEffect(Unit) { reload() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("End of Day", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White) }
                },
                actions = {
                    IconButton(onClick = reload) { Icon(Icons.Default.Refresh, contentDescription = "Refresh", tint = Color(0xFFB7C6F0)) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = navy)
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).background(backgroundColor)) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (userBranchId == null) {
                    Box(Modifier.weight(1f)) {
                        DropdownSelection(
                            branches.value.map { DropdownOption(it.id, it.name) }, selectedBranchId.value?.toInt(), "Select branch",
                            { id -> selectedBranchId.value = id.toLong(); reload() }
                        )
                    }
                }
                Box(Modifier.weight(1f)) {
                    UniversalDatePicker(selectedDate.value, { selectedDate.value = it; reload() }, "Business Date")
                }
            }
            val current = summary.value
            when {
                isLoading.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = navy) }
                errorMessage.value.isNotBlank() ->
                    Text(errorMessage.value, Modifier.padding(16.dp), color = Color(0xFFB91C1C), fontSize = 13.sp, fontWeight = FontWeight.Medium)
                current != null -> LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = EodSummaryLazyContent(current, currencyFmt, showCloseConfirmDialog)
                )
            }
        }
    }

    // Shown over the screen in the same window, as the project's FullScreenFormDialog does (a Dialog
    // window with a text field never idles under Robolectric).
    if (showCloseConfirmDialog.value) {
        BackHandler(onBack = EodCloseDialogDismiss(showCloseConfirmDialog))
        Box(
            Modifier.fillMaxSize().background(Color(0x99000000)).pointerInput(Unit) { detectTapGestures { } },
            contentAlignment = Alignment.Center
        ) {
            Surface(Modifier.padding(24.dp), shape = RoundedCornerShape(12.dp), color = Color.White) {
                EodScreenContent(
                    closeRemarks, showCloseConfirmDialog, isSubmittingClose, userBranchId, scope, selectedBranchId, apiService,
                    context, selectedDate, isLoading, errorMessage, branches, summary
                )
            }
        }
    }
}
