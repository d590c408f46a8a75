package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the handler the drawer and the home screen navigate with. A destination is a route
 * ("expenses"), a route and the tab it opens on ("loans:ACTIVE"), or for the directory also a member
 * status filter ("directory:members:PENDING_KYC"); "logout" leaves for the login screen. A route
 * without a tab opens on that screen's first tab. The drawer is closed on every navigation. The role
 * is not consulted here: each route decides what a role sees (a field manager's "reports" is home).
 */
internal fun createNavHandler(
    scope: CoroutineScope,
    drawerState: DrawerState,
    @Suppress("UNUSED_PARAMETER") role: String,
    onScreenChange: (String) -> Unit,
    setLoansTab: (String) -> Unit,
    setCollectSection: (String) -> Unit,
    setRecoveryTab: (String) -> Unit,
    setDirectoryTab: (String) -> Unit,
    setDirectoryFilter: (String?) -> Unit,
    setFundTab: (String) -> Unit,
    setReportsTab: (String) -> Unit,
    setPreselectedCentreId: (Int?) -> Unit,
    setPreselectedGroupId: (Int?) -> Unit
): (String) -> Unit = { destination ->
    scope.launch { drawerState.close() }
    val parts = destination.split(":")
    val tab = parts.getOrNull(1)
    when (parts[0]) {
        "loans" -> setLoansTab(tab ?: "APPLICATIONS")
        "collect" -> setCollectSection(tab ?: "centres")
        "recovery" -> setRecoveryTab(tab ?: "overdue_portfolio")
        "directory" -> {
            // Only the directory reads a third part. Every other route ignores anything past the
            // tab.
            setDirectoryTab(tab ?: "members")
            // For example, "directory:members:PENDING_KYC" passes "PENDING_KYC".
            // "directory:centres" has no third part, so null is passed.
            setDirectoryFilter(parts.getOrNull(2))
        }
        "fund_management" -> setFundTab(tab ?: "balances")
        "reports" -> setReportsTab(tab ?: "members")
        // Opened from the drawer, the wizard starts with no centre or group chosen.
        "enrollment_wizard" -> {
            setPreselectedCentreId(null)
            setPreselectedGroupId(null)
        }
    }
    onScreenChange(if (parts[0] == "logout") "login" else parts[0])
}
