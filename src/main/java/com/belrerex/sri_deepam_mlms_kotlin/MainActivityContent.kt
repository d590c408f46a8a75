package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalLifecycleOwner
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
        val lifecycleOwner = LocalLifecycleOwner.current
        val sessionManager = activity.sessionManager
        
        // Only currentScreen is saveable and survives activity recreation. The other remembered
        // values below reset to their defaults on recreation. Each is kept as its MutableState
        // holder, which the drawer, scaffold and route handlers write to.
        val currentScreen = rememberSaveable { mutableStateOf(InitialScreen()) }
        val selectedMemberIdForProfile = remember { mutableStateOf<Int?>(null) }
        val directoryInitialTab = remember { mutableStateOf("members") }
        val showNotificationsModal = remember { mutableStateOf(false) }
        val unreadNotificationCount = remember { mutableStateOf(0L) }
        
        val coroutineScope = rememberCoroutineScope()
        val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

        // Records when the app leaves the foreground and signs out after a long absence. The
        // observer is added once per lifecycleOwner and removed when the effect is disposed.
        DisposableEffect(
            lifecycleOwner,
            effect = LifecycleObserverEffect(lifecycleOwner, activity, coroutineScope, drawerState, currentScreen)
        )

        val applyLoanForMemberId = remember { mutableStateOf<Int?>(null) }
        val applyLoanForBranchId = remember { mutableStateOf<Int?>(null) }
        val applyLoanForCentreId = remember { mutableStateOf<Int?>(null) }
        val applyLoanForGroupId = remember { mutableStateOf<Int?>(null) }
        // This is where Back from the loan screen returns to; each apply-loan entry point sets it.
        val previousScreenBeforeLoanApply = remember { mutableStateOf("home") }
        val preselectedOverdueRecordForFollowUp = remember { mutableStateOf<OverdueRecordResponse?>(null) }
        
        val preselectedCentreId = remember { mutableStateOf<Int?>(null) }
        val preselectedGroupId = remember { mutableStateOf<Int?>(null) }
        val targetLoanApplicationId = remember { mutableStateOf<Long?>(null) }
        val targetLoanNotificationType = remember { mutableStateOf<String?>(null) }
        
        val loansInitialTab = remember { mutableStateOf("APPLICATIONS") }
        val collectInitialSection = remember { mutableStateOf("centres") }
        val fundInitialTab = remember { mutableStateOf("balances") }
        val recoveryInitialTab = remember { mutableStateOf("overdue_portfolio") }
        val directoryInitialFilter = remember { mutableStateOf<String?>(null) }
        val reportsInitialTab = remember { mutableStateOf("members") }

        // This effect re-runs whenever the token or currentScreen changes, so every screen change
        // triggers a fresh unread count, and then polls every 8 seconds. It is skipped while
        // logged out.
        LaunchedEffect(sessionManager.getToken(), currentScreen.value) {
            if (sessionManager.getToken() != null) {
                pollUnreadNotifications(activity, coroutineScope, unreadNotificationCount)
            }
        }

        if (currentScreen.value == "login") {
            LoginScreen(
                apiService = activity.apiService,
                sessionManager = sessionManager,
                onLoginSuccess = {
                    currentScreen.value = "home"
                }
            )
        } else {
            // With no stored role, the navigation, drawer and scaffold fall back to field-manager
            // behaviour. The notification filter, however, reads the raw role and so shows every
            // type.
            val currentRole = sessionManager.getRole() ?: "FIELD_MANAGER"
            val currentUserName = sessionManager.getUsername() ?: ""

            // The handler is rebuilt on each recomposition, so it always carries the current role
            // and drawer state.
            val onNavigate = createNavHandler(
                scope = coroutineScope,
                drawerState = drawerState,
                role = currentRole,
                onScreenChange = {
                    // Signing out from the drawer leaves for the login screen with the session cleared.
                    if (it == "login") sessionManager.clearSession()
                    currentScreen.value = it
                },
                setLoansTab = { loansInitialTab.value = it },
                setCollectSection = { collectInitialSection.value = it },
                setRecoveryTab = { recoveryInitialTab.value = it },
                setDirectoryTab = { directoryInitialTab.value = it },
                setDirectoryFilter = { directoryInitialFilter.value = it },
                setFundTab = { fundInitialTab.value = it },
                setReportsTab = { reportsInitialTab.value = it },
                setPreselectedCentreId = { preselectedCentreId.value = it },
                setPreselectedGroupId = { preselectedGroupId.value = it }
            )

            // The scaffold is built before the drawer and passed in as its content. All navigation
            // state flows through these holders and the handler.
            val mainContent = MainAppContent(
                activity, showNotificationsModal, targetLoanApplicationId, targetLoanNotificationType,
                currentScreen, selectedMemberIdForProfile, collectInitialSection, coroutineScope, drawerState,
                unreadNotificationCount, onNavigate, applyLoanForMemberId, applyLoanForBranchId,
                applyLoanForCentreId, applyLoanForGroupId, previousScreenBeforeLoanApply, preselectedCentreId,
                preselectedGroupId, preselectedOverdueRecordForFollowUp, currentRole, directoryInitialTab,
                directoryInitialFilter, loansInitialTab, recoveryInitialTab, fundInitialTab, reportsInitialTab
            )

            // The drawer's highlighted entries come from the same initial-tab states the screens
            // receive, so the drawer and the screen stay in step.
            ModalNavigationDrawer(
                drawerContent = {
                    ModalDrawerSheet {
                        DrawerSheetContent(
                            userRole = currentRole,
                            username = currentUserName,
                            handleNavigation = onNavigate,
                            currentScreen = currentScreen,
                            loansInitialTab = loansInitialTab,
                            directoryInitialTab = directoryInitialTab,
                            collectInitialSection = collectInitialSection,
                            fundInitialTab = fundInitialTab,
                            recoveryInitialTab = recoveryInitialTab,
                            reportsInitialTab = reportsInitialTab,
                            coroutineScope = coroutineScope,
                            drawerState = drawerState
                        )
                    }
                },
                drawerState = drawerState,
                gesturesEnabled = currentScreen.value != "login",
                content = { mainContent() }
            )
        }
    }
}

/** A fresh start always begins at sign-in: MainActivity clears the session before composing. */
private fun InitialScreen() = "login"

/**
 * Refreshes the unread count shown on the notification bell.
 */
internal fun refreshNotifications(
    activity: MainActivity,
    scope: CoroutineScope,
    unreadNotificationCount: MutableState<Long>
) {
    // Only poll while a session token is present
    if (activity.sessionManager.getToken() != null) {
        // The request runs in a launched coroutine, so this function returns at once. Request
        // failures are caught inside the coroutine, not by the caller's try/catch.
        scope.launch {
            try {
                val role = activity.sessionManager.getRole()
                val allNotifications = activity.apiService.getNotifications().notifications.orEmpty()
                val filtered = allNotifications.filter { isNotificationForRole(role, it.type) }
                
                // Unread means readAt is null, counted only among the role-filtered types. For
                // example, 5 filtered notifications with 2 already read gives a badge count of
                // 3.
                unreadNotificationCount.value = filtered.count { it.readAt == null }.toLong()
            } catch (e: Exception) {
                // Ignore errors during background polling
            }
        }
    }
}

/** Whether a notification of [type] is addressed to [role]; the bell and the modal list only these. */
internal fun isNotificationForRole(role: String?, type: String?): Boolean {
    // A null type is treated as an empty string and then matches no role's list. Uppercasing
    // makes the match case-insensitive, so "manager_applied" counts the same as "MANAGER_APPLIED".
    val t = (type ?: "").uppercase()
    // Each role sees only the workflow events addressed to it. A null or unrecognised role falls
    // to else and counts every notification.
    return when (role) {
        "FIELD_MANAGER" -> t == "MANAGER_REJECTED" || t == "MANAGER_REASSIGNED"
        "ASSISTANT_BRANCH_MANAGER", "ADMIN", "MANAGEMENT" -> t == "MANAGER_APPLIED"
        "BRANCH_MANAGER" -> t == "ASSISTANT_VERIFIED" || t == "ASSISTANT_ESCALATED"
        "OPERATIONS_MANAGER" -> t == "BRANCH_APPROVED" || t == "BRANCH_ESCALATED"
        else -> true
    }
}
