/*
 * Builds the app's root screen as a callable composable. invoke lays out a Scaffold with top and
 * bottom bars inside a full-size Box, passes the Scaffold's inner padding to a screen host built
 * from the shared navigation state, and overlays the notifications modal while its flag is set.
 * The constructor only stores the activity, drawer, coroutine scope and state holders. Every child
 * receives the same holders, so a write made in one place, such as a modal callback setting
 * currentScreen, is what recomposes the others. invoke itself reads only the notifications flag's
 * value.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.NotificationsModal

import kotlinx.coroutines.CoroutineScope

/**
 * Root content: a Scaffold with top and bottom bars whose body shows the current screen,
 * plus the notifications modal overlay, wiring every interaction back into activity state.
 */
class MainAppContent(
    private val activity: MainActivity,
    private val showNotificationsModal: MutableState<Boolean>,
    private val targetLoanApplicationId: MutableState<Long?>,
    private val targetLoanNotificationType: MutableState<String?>,
    private val currentScreen: MutableState<String>,
    private val selectedMemberIdForProfile: MutableState<Int?>,
    private val collectInitialSection: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val unreadNotificationCount: MutableState<Long>,
    private val handleNavigation: (String) -> Unit,
    private val applyLoanForMemberId: MutableState<Int?>,
    private val applyLoanForBranchId: MutableState<Int?>,
    private val applyLoanForCentreId: MutableState<Int?>,
    private val applyLoanForGroupId: MutableState<Int?>,
    private val previousScreenBeforeLoanApply: MutableState<String>,
    private val preselectedCentreId: MutableState<Int?>,
    private val preselectedGroupId: MutableState<Int?>,
    private val preselectedOverdueRecordForFollowUp: MutableState<OverdueRecordResponse?>,
    private val userRole: String,
    private val directoryInitialTab: MutableState<String>,
    private val directoryInitialFilter: MutableState<String?>,
    private val loansInitialTab: MutableState<String>,
    private val recoveryInitialTab: MutableState<String>,
    private val fundInitialTab: MutableState<String>,
    private val reportsInitialTab: MutableState<String>
) : @Composable () -> Unit {
    // Composition state reaches this class only through the MutableState holders passed to the
    // constructor.
    @Composable
    override fun invoke() {
        // The Box lets the modal, which is composed after the Scaffold, draw on top of it.
        // TopStart alignment places children at the upper-left corner.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The top bar gets the drawer state, scope, notifications flag and unread count, and
            // the bottom bar takes no inputs. The body constructs a MainAppScaffoldContent holding
            // every navigation holder and invokes it at once with the Scaffold's padding, so
            // screen content is inset from both bars. A new host object is built each time this
            // body lambda recomposes.
            Scaffold(
                topBar = {
                    MainAppContentTopBar(
                        activity = activity,
                        coroutineScope = coroutineScope,
                        drawerState = drawerState,
                        showNotificationsModal = showNotificationsModal,
                        unreadNotificationCount = unreadNotificationCount
                    )
                },
                bottomBar = { MainAppContentBottomBar() }
            ) { paddingValues ->
                MainAppScaffoldContent(
                    currentScreen = currentScreen,
                    activity = activity,
                    handleNavigation = handleNavigation,
                    selectedMemberIdForProfile = selectedMemberIdForProfile,
                    applyLoanForMemberId = applyLoanForMemberId,
                    applyLoanForBranchId = applyLoanForBranchId,
                    applyLoanForCentreId = applyLoanForCentreId,
                    applyLoanForGroupId = applyLoanForGroupId,
                    previousScreenBeforeLoanApply = previousScreenBeforeLoanApply,
                    preselectedCentreId = preselectedCentreId,
                    preselectedGroupId = preselectedGroupId,
                    targetLoanApplicationId = targetLoanApplicationId,
                    targetLoanNotificationType = targetLoanNotificationType,
                    preselectedOverdueRecordForFollowUp = preselectedOverdueRecordForFollowUp,
                    userRole = userRole,
                    directoryInitialTab = directoryInitialTab,
                    directoryInitialFilter = directoryInitialFilter,
                    loansInitialTab = loansInitialTab,
                    collectInitialSection = collectInitialSection,
                    recoveryInitialTab = recoveryInitialTab,
                    fundInitialTab = fundInitialTab,
                    reportsInitialTab = reportsInitialTab
                )(paddingValues)
            }

            // Reading the flag's value subscribes this composable to it. Any write to the flag
            // therefore adds or removes the whole modal branch, and leaving composition forgets
            // the handlers remembered inside it.
            if (showNotificationsModal.value) {
                // Unlike the handlers that follow, the dismiss handler is not wrapped in remember,
                // so the modal gets a new instance on every recomposition. Besides the flag, it is
                // given the scope and the unread count holder.
                val onDismiss: () -> Unit = HideNotificationsAndRefresh(
                    showNotificationsModal = showNotificationsModal,
                    activity = activity,
                    coroutineScope = coroutineScope,
                    unreadNotificationCount = unreadNotificationCount
                )

                // remember is keyed on the holder objects, not their values, so writing to a
                // holder does not rebuild the handler. Because these holders are constructor vals,
                // one MainAppContent builds the handler once each time the modal enters
                // composition.
                val onSetFilter: (Long, String) -> Unit = remember(
                    showNotificationsModal, targetLoanApplicationId, targetLoanNotificationType, currentScreen
                ) {
                    // The modal's (Long, String) pair of loan application id and notification type
                    // goes to this handler. It is given the flag, both loan target holders and
                    // currentScreen.
                    OpenLoanFromNotification(
                        showNotificationsModal = showNotificationsModal,
                        targetLoanApplicationId = targetLoanApplicationId,
                        targetLoanNotificationType = targetLoanNotificationType,
                        currentScreen = currentScreen
                    )
                }

                // Keyed the same way; this handler receives an Int member id from the modal.
                val onSelectMember: (Int) -> Unit = remember(
                    showNotificationsModal, selectedMemberIdForProfile, currentScreen
                ) {
                    // Given the flag, selectedMemberIdForProfile and currentScreen, so one call
                    // can both close the modal and set the profile target.
                    OpenMemberProfileFromNotification(
                        showNotificationsModal = showNotificationsModal,
                        selectedMemberIdForProfile = selectedMemberIdForProfile,
                        currentScreen = currentScreen
                    )
                }

                // Takes no argument from the modal, so the section it chooses must come from the
                // handler itself.
                val onSelectSection: () -> Unit = remember(
                    showNotificationsModal, collectInitialSection, currentScreen
                ) {
                    // Given collectInitialSection beside the flag and currentScreen.
                    OpenCollectCentres(
                        showNotificationsModal = showNotificationsModal,
                        collectInitialSection = collectInitialSection,
                        currentScreen = currentScreen
                    )
                }

                // The expenses and audit-log handlers need only the flag and currentScreen.
                val onNavigateExpenses: () -> Unit = remember(showNotificationsModal, currentScreen) {
                    // Clears the flag before setting a fixed screen name, so the modal branch
                    // leaves composition as the new screen is shown.
                    NavigateToExpenses(
                        showNotificationsModal = showNotificationsModal,
                        currentScreen = currentScreen
                    )
                }

                val onNavigateAuditLogs: () -> Unit = remember(showNotificationsModal, currentScreen) {
                    NavigateToAuditLogs(
                        showNotificationsModal = showNotificationsModal,
                        currentScreen = currentScreen
                    )
                }

                // The modal receives the activity's apiService and sessionManager directly and
                // reports the user's choices back through these six callbacks.
                NotificationsModal(
                    apiService = activity.apiService,
                    sessionManager = activity.sessionManager,
                    onDismiss = onDismiss,
                    onSetFilter = onSetFilter,
                    onSelectMember = onSelectMember,
                    onSelectSection = onSelectSection,
                    onNavigateExpenses = onNavigateExpenses,
                    onNavigateAuditLogs = onNavigateAuditLogs,
                )
            }
        }
    }
}
