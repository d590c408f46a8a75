package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.coroutineScope
import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.LoginScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
/**
 * Top-level UI content for the MainActivity.
 * Orchestrates state, navigation, and the main application scaffold.
 */
internal class MainActivityContent(
    private val activity: MainActivity
) {
    @Composable
    fun Content() {
        val context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current
        val sessionManager = activity.sessionManager
        
        // Only currentScreen is saveable and survives activity recreation. The other remembered
        // values below reset to their defaults on recreation.
        var currentScreen by rememberSaveable { mutableStateOf(InitialScreen()) }
        var selectedMemberIdForProfile by remember { mutableStateOf<Int?>(null) }
        var directoryInitialTab by remember { mutableStateOf("members") }
        var showNotificationsModal by remember { mutableStateOf(false) }
        var unreadNotificationCount by remember { mutableStateOf(0L) }
        
        val coroutineScope = rememberCoroutineScope()
        val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_PAUSE) {
                    // Closing the drawer on pause means the app never comes back to foreground
                    // with the drawer still open.
                    coroutineScope.launch { drawerState.close() }
                }
                // A pending loan draft is written only while a non-blank token exists. This keeps
                // drafts from being staged for a logged-out user.
                if (event == Lifecycle.Event.ON_RESUME && !sessionManager.token.isNullOrBlank()) {
                    LoanDraftStore.writePendingForHome(activity, sessionManager.userId, sessionManager.role)
                }
            }
            // The observer is added once per lifecycleOwner, and onDispose removes it. Without the
            // removal, a replaced owner would keep calling into stale state.
            lifecycleOwner.lifecycle.addObserver(observer)

            // This runs in the lifecycle's scope, so it is cancelled when the lifecycle is
            // destroyed. It sees currentScreen as it was when the effect started, and it does not
            // re-run when the screen changes.
            lifecycleOwner.lifecycle.coroutineScope.launch {
                StartupDeepLinks(activity, currentScreen)
            }

            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        var applyLoanForMemberId by remember { mutableStateOf<Int?>(null) }
        var applyLoanForBranchId by remember { mutableStateOf<Int?>(null) }
        var applyLoanForCentreId by remember { mutableStateOf<Int?>(null) }
        var applyLoanForGroupId by remember { mutableStateOf<Int?>(null) }
        // This is where Back from the loan screen returns to. The overdue flow sets it to
        // "recovery"; other entry points set it to "home".
        var previousScreenBeforeLoanApply by remember { mutableStateOf("home") }
        var preselectedOverdueRecordForFollowUp by remember { mutableStateOf<OverdueRecordResponse?>(null) }
        
        var preselectedCentreId by remember { mutableStateOf<Int?>(null) }
        var preselectedGroupId by remember { mutableStateOf<Int?>(null) }
        var targetLoanApplicationId by remember { mutableStateOf<Long?>(null) }
        var targetLoanNotificationType by remember { mutableStateOf<String?>(null) }
        
        var loansInitialTab by remember { mutableStateOf<String?>(null) }
        var collectInitialSection by remember { mutableStateOf("centres") }
        var fundInitialTab by remember { mutableStateOf("balances") }
        var recoveryInitialTab by remember { mutableStateOf("overdue_portfolio") }
        var directoryInitialFilter by remember { mutableStateOf<String?>(null) }
        var reportsInitialTab by remember { mutableStateOf("members") }

        // This effect re-runs whenever the token or currentScreen changes, so every screen change
        // triggers a fresh unread count. It is skipped while logged out.
        LaunchedEffect(sessionManager.token, currentScreen) {
            if (sessionManager.token != null) {
                try {
                    refreshNotifications(coroutineScope) { unreadNotificationCount = it }
                } catch (e: Exception) {
                    // Fail silently for background refresh
                }
            }
        }

        if (currentScreen == "login") {
            LoginScreen(
                apiService = activity.apiService,
                sessionManager = sessionManager,
                onLoginSuccess = {
                    currentScreen = "home"
                }
            )
        } else {
            // With no stored role, the navigation, drawer and scaffold fall back to field-manager
            // behaviour. The notification filter, however, reads the raw role and so shows every
            // type.
            val currentRole = sessionManager.role ?: "FIELD_MANAGER"
            val currentUserName = sessionManager.username ?: ""

            // The handler is rebuilt on each recomposition, so it always carries the current role
            // and drawer state.
            val onNavigate = createNavHandler(
                scope = coroutineScope,
                drawerState = drawerState,
                role = currentRole,
                onScreenChange = { currentScreen = it },
                setLoansTab = { loansInitialTab = it },
                setCollectSection = { collectInitialSection = it },
                setRecoveryTab = { recoveryInitialTab = it },
                setDirectoryTab = { directoryInitialTab = it },
                setDirectoryFilter = { directoryInitialFilter = it },
                setFundTab = { fundInitialTab = it },
                setReportsTab = { reportsInitialTab = it },
                setPreselectedCentreId = { preselectedCentreId = it },
                setPreselectedGroupId = { preselectedGroupId = it }
            )

            // This lambda is built before the drawer and passed in as its content. All navigation
            // state flows through these parameters and callbacks.
            val mainContentLambda = @Composable {
                MainAppScaffold(
                    activity = activity,
                    showNotifications = showNotificationsModal,
                    onNotificationsClose = { showNotificationsModal = false },
                    onNotificationsRefresh = { 
                        coroutineScope.launch {
                            refreshNotifications(coroutineScope) { unreadNotificationCount = it }
                        }
                    },
                    pendingLoanId = targetLoanApplicationId,
                    pendingNotificationType = targetLoanNotificationType,
                    onPendingLoanConsumed = { 
                        targetLoanApplicationId = null
                        targetLoanNotificationType = null
                    },
                    currentScreen = currentScreen,
                    onScreenChange = { currentScreen = it },
                    selectedMemberIdForProfile = selectedMemberIdForProfile,
                    onViewMember = { 
                        selectedMemberIdForProfile = it
                        currentScreen = "memberProfile"
                    },
                    onApplyForLoan = { id, branch, cid, group ->
                        applyLoanForMemberId = id
                        applyLoanForBranchId = branch
                        applyLoanForCentreId = cid
                        applyLoanForGroupId = group
                        previousScreenBeforeLoanApply = "home"
                        currentScreen = "loanApply"
                    },
                    onApplyLoanForOverdue = { id, branch, centre, group, record ->
                        applyLoanForMemberId = id
                        applyLoanForBranchId = branch
                        applyLoanForCentreId = centre
                        applyLoanForGroupId = group
                        preselectedOverdueRecordForFollowUp = record
                        previousScreenBeforeLoanApply = "recovery"
                        currentScreen = "loanApply"
                    },
                    onRejectForReApply = { id, branch, cid, group ->
                        applyLoanForMemberId = id
                        applyLoanForBranchId = branch
                        applyLoanForCentreId = cid
                        applyLoanForGroupId = group
                        previousScreenBeforeLoanApply = "home"
                        currentScreen = "loanApply"
                    },
                    onApplyLoanComplete = { 
                        currentScreen = "loans"
                    },
                    onApplyLoanBack = { 
                        currentScreen = previousScreenBeforeLoanApply 
                    },
                    applyLoanForMemberId = applyLoanForMemberId,
                    applyLoanForBranchId = applyLoanForBranchId,
                    applyLoanForCentreId = applyLoanForCentreId,
                    applyLoanForGroupId = applyLoanForGroupId,
                    preselectedOverdueRecord = preselectedOverdueRecordForFollowUp,
                    previousScreenBeforeLoanApply = previousScreenBeforeLoanApply,
                    loansInitialTab = loansInitialTab,
                    collectInitialSection = collectInitialSection,
                    preselectedCentreId = preselectedCentreId,
                    preselectedGroupId = preselectedGroupId,
                    directoryInitialTab = directoryInitialTab,
                    directoryInitialFilter = directoryInitialFilter,
                    recoveryInitialTab = recoveryInitialTab,
                    fundInitialTab = fundInitialTab,
                    reportsInitialTab = reportsInitialTab,
                    role = currentRole,
                    pendingNotificationCount = unreadNotificationCount,
                    onOpenNotifications = { 
                        showNotificationsModal = true
                    },
                    onNavigate = onNavigate
                )
            }

            // The drawer's highlighted entries come from the same initial-tab states the screens
            // receive, so the drawer and the screen stay in step.
            ModalNavigationDrawer(
                drawerContent = {
                    DrawerContent(
                        role = currentRole,
                        userName = currentUserName,
                        onNavigate = onNavigate,
                        currentScreen = currentScreen,
                        activeLoansTab = loansInitialTab,
                        activeDirectoryTab = directoryInitialTab,
                        activeCollectSection = collectInitialSection,
                        activeFundTab = fundInitialTab,
                        activeRecoveryTab = recoveryInitialTab,
                        activeReportsTab = reportsInitialTab,
                        scope = coroutineScope,
                        drawerState = drawerState
                    )
                },
                drawerState = drawerState,
                gesturesEnabled = currentScreen != "login",
                content = mainContentLambda
            )
        }
    }

    private fun refreshNotifications(
        scope: CoroutineScope,
        onResult: (Long) -> Unit
    ) {
        // Only poll while a session token is present
        if (activity.sessionManager.token != null) {
            // The request runs in a launched coroutine, so this function returns at once. Request
            // failures are caught inside the coroutine, not by the caller's try/catch.
            scope.launch {
                try {
                    val role = activity.sessionManager.role
                    val allNotifications = activity.apiService.getNotifications()
                    val filtered = allNotifications.filter { 
                        // A null type is treated as an empty string and then matches no role's
                        // list. Uppercasing makes the match case-insensitive, so "manager_applied"
                        // counts the same as "MANAGER_APPLIED".
                        val t = (it.type ?: "").uppercase()
                        // Each role sees only the workflow events addressed to it. A null or
                        // unrecognised role falls to else and counts every notification.
                        when (role) {
                            "FIELD_MANAGER" -> t == "MANAGER_REJECTED" || t == "MANAGER_REASSIGNED"
                            "ASSISTANT_BRANCH_MANAGER", "ADMIN", "MANAGEMENT" -> t == "MANAGER_APPLIED"
                            "BRANCH_MANAGER" -> t == "ASSISTANT_VERIFIED" || t == "ASSISTANT_ESCALATED"
                            "OPERATIONS_MANAGER" -> t == "BRANCH_APPROVED" || t == "BRANCH_ESCALATED"
                            else -> true
                        }
                    }
                    
                    // Unread means readAt is null, counted only among the role-filtered types. For
                    // example, 5 filtered notifications with 2 already read gives a badge count of
                    // 3.
                    onResult(filtered.count { it.readAt == null }.toLong())
                } catch (e: Exception) {
                    // Ignore errors during background polling
                }
            }
        }
    }
}
