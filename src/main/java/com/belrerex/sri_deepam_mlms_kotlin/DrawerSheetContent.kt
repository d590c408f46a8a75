/*
 * Bridges the screen's navigation state into RoleBasedNavigationDrawerContent. It unwraps each
 * MutableState into its current String, so the drawer receives plain values rather than holders it
 * could write to. It passes navigation requests straight through, and turns the close request into
 * a coroutine that closes the drawer.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ColumnScope.DrawerSheetContent(
    userRole: String,
    username: String,
    handleNavigation: (String) -> Unit,
    currentScreen: MutableState<String>,
    loansInitialTab: MutableState<String>,
    directoryInitialTab: MutableState<String>,
    collectInitialSection: MutableState<String>,
    fundInitialTab: MutableState<String>,
    recoveryInitialTab: MutableState<String>,
    reportsInitialTab: MutableState<String>,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState
) {
    // Reading each .value here subscribes this composable to that state, so a change to any of
    // them recomposes the drawer with the new values.
    RoleBasedNavigationDrawerContent(
        userRole = userRole,
        username = username,
        currentScreen = currentScreen.value,
        loansInitialTab = loansInitialTab.value,
        directoryInitialTab = directoryInitialTab.value,
        collectInitialSection = collectInitialSection.value,
        fundInitialTab = fundInitialTab.value,
        recoveryInitialTab = recoveryInitialTab.value,
        reportsInitialTab = reportsInitialTab.value,
        onNavigate = handleNavigation,
        onCloseDrawer = {
            coroutineScope.launch { drawerState.close() }
        }
    )

}
