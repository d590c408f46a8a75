/*
 * Picks the composable to show for a screen key string and supplies it with the activity's
 * services and with callbacks built from shared navigation state. The class holds the activity
 * plus MutableState holders owned by its creator. Each branch of invoke reads the holders it
 * needs, builds remembered callbacks from the same holders, and passes both to one screen. Because
 * those callbacks hold the shared holders rather than copies of their values, navigation runs back
 * through state: the inline onSubmitted lambda, for instance, writes currentScreen, and the
 * creator then calls invoke again with the new key.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.AuditLogsScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.CollectScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.DirectoryScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.DivisionsScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.EnrollmentWizardScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.EodScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.ExpensesScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.FundManagementScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.HelpScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.HomeScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.LoansScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.LogFollowUpScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.MemberProfileScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.NewLoanApplicationScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.RecoveryScreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.screens.ReportsScreen

/**
 * None of the state here is owned by this class, so any write made through these holders is seen
 * by every other holder of the same MutableState objects. The four applyLoanFor holders and
 * previousScreenBeforeLoanApply carry loan context into new_loan_application. The preselected
 * holders carry enrollment and follow-up context. The initial-tab and section holders set where
 * screens open. userRole is a plain String, fixed for the life of the instance, and is only
 * consulted in the reports branch.
 */
internal class MainAppContentScreens(
    private val activity: MainActivity,
    private val handleNavigation: (String) -> Unit,
    private val selectedMemberIdForProfile: MutableState<Int?>,
    private val currentScreen: MutableState<String>,
    private val applyLoanForMemberId: MutableState<Int?>,
    private val applyLoanForBranchId: MutableState<Int?>,
    private val applyLoanForCentreId: MutableState<Int?>,
    private val applyLoanForGroupId: MutableState<Int?>,
    private val previousScreenBeforeLoanApply: MutableState<String>,
    private val preselectedCentreId: MutableState<Int?>,
    private val preselectedGroupId: MutableState<Int?>,
    private val targetLoanApplicationId: MutableState<Long?>,
    private val targetLoanNotificationType: MutableState<String?>,
    private val preselectedOverdueRecordForFollowUp: MutableState<OverdueRecordResponse?>,
    private val userRole: String,
    private val directoryInitialTab: MutableState<String>,
    private val directoryInitialFilter: MutableState<String?>,
    private val loansInitialTab: MutableState<String>,
    private val collectInitialSection: MutableState<String>,
    private val recoveryInitialTab: MutableState<String>,
    private val fundInitialTab: MutableState<String>,
    private val reportsInitialTab: MutableState<String>,
) {
    /**
     * Must run inside composition because it reads state values and calls remember. Remembered
     * values belong to the branch that created them, so moving to another targetScreen drops the
     * old branch's callbacks and builds fresh ones when that branch is shown again.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        targetScreen: String
    ) {
        // Keys are matched as exact strings. A key with no branch, such as a misspelled one, falls
        // to the empty else and renders nothing.
        when (targetScreen) {
            "home" -> {
                // Services are read from the activity each time this branch composes rather than
                // being stored in the class.
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                // Keyed on the handleNavigation function itself, so the wrapper is reused across
                // recompositions for as long as the same function is held.
                val onNavigate = remember(handleNavigation) {
                    HandleNavigation(handleNavigation)
                }
                // The keys are the state holders, not their values, so a change to
                // selectedMemberIdForProfile.value does not rebuild this callback.
                val onSelectMember = remember(selectedMemberIdForProfile, currentScreen) {
                    SelectMemberForProfile(selectedMemberIdForProfile, currentScreen)
                }
                // Takes the same four id holders and previousScreenBeforeLoanApply that
                // new_loan_application reads, so whatever this callback stores in them is what
                // that branch receives.
                val onApplyLoanFromHome = remember(
                    applyLoanForMemberId,
                    applyLoanForBranchId,
                    applyLoanForCentreId,
                    applyLoanForGroupId,
                    previousScreenBeforeLoanApply,
                    currentScreen,
                ) {
                    ApplyLoanFromHome(
                        applyLoanForMemberId,
                        applyLoanForBranchId,
                        applyLoanForCentreId,
                        applyLoanForGroupId,
                        previousScreenBeforeLoanApply,
                        currentScreen
                    )
                }
                HomeScreen(
                    apiService = apiService,
                    sessionManager = sessionManager,
                    onNavigate = onNavigate,
                    onSelectMember = onSelectMember,
                    onApplyLoan = onApplyLoanFromHome
                )
            }

            "directory" -> {
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                // Reading .value here subscribes this branch to the tab and filter. A change
                // recomposes DirectoryScreen with the new arguments.
                val initialTabForDirectory = directoryInitialTab.value
                val initialFilterForDirectory = directoryInitialFilter.value
                val onSelectMemberFromDirectory = remember(
                    selectedMemberIdForProfile,
                    currentScreen
                ) { SelectMemberForProfile(selectedMemberIdForProfile, currentScreen) }
                val onApplyLoanFromDirectory = remember(
                    applyLoanForMemberId,
                    applyLoanForBranchId,
                    applyLoanForCentreId,
                    applyLoanForGroupId,
                    previousScreenBeforeLoanApply,
                    currentScreen
                ) {
                    ApplyLoanFromDirectory(
                        applyLoanForMemberId,
                        applyLoanForBranchId,
                        applyLoanForCentreId,
                        applyLoanForGroupId,
                        previousScreenBeforeLoanApply,
                        currentScreen
                    )
                }
                // Passed as onPreselectLoanIds but built as OpenEnrollmentWizard from the centre
                // and group holders. These are the same two holders the enrollment_wizard branch
                // reads as its preselection.
                val onPreselectLoanIds = remember(
                    preselectedCentreId,
                    preselectedGroupId,
                    currentScreen
                ) { OpenEnrollmentWizard(preselectedCentreId, preselectedGroupId, currentScreen) }
                DirectoryScreen(
                    apiService,
                    sessionManager,
                    initialTabForDirectory,
                    initialFilterForDirectory,
                    onSelectMember = onSelectMemberFromDirectory,
                    onApplyLoan = onApplyLoanFromDirectory,
                    onPreselectLoanIds = onPreselectLoanIds
                )
            }

            "loans" -> {
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                // The target id and notification type are read as values for LoansScreen.
                // onClearTarget is built from the holders themselves, so any write it makes
                // reaches LoansScreen on the next composition.
                val targetLoanId = targetLoanApplicationId.value
                val targetNotificationType = targetLoanNotificationType.value
                val initialTabForLoans = loansInitialTab.value
                val onClearTarget = remember(targetLoanApplicationId, targetLoanNotificationType) {
                    ClearTargetLoanNotification(targetLoanApplicationId, targetLoanNotificationType)
                }
                // Loans uses OpenMemberProfile where home and directory use
                // SelectMemberForProfile, although all three take the same two holders.
                val onNavigateToProfile = remember(selectedMemberIdForProfile, currentScreen) {
                    OpenMemberProfile(selectedMemberIdForProfile, currentScreen)
                }
                val onNavigateToApplyLoan = remember(
                    applyLoanForMemberId,
                    applyLoanForBranchId,
                    applyLoanForCentreId,
                    applyLoanForGroupId,
                    previousScreenBeforeLoanApply,
                    currentScreen
                ) {
                    // The loans version of the apply-loan callback, built from the same six
                    // holders as the home and directory versions.
                    LoansApplyLoanPreparation(
                        applyLoanForMemberId,
                        applyLoanForBranchId,
                        applyLoanForCentreId,
                        applyLoanForGroupId,
                        previousScreenBeforeLoanApply,
                        currentScreen
                    )
                }
                LoansScreen(
                    apiService = apiService,
                    sessionManager = sessionManager,
                    targetLoanApplicationId = targetLoanId,
                    targetNotificationType = targetNotificationType,
                    initialTab = initialTabForLoans,
                    onClearTarget = onClearTarget,
                    onNavigateToProfile = onNavigateToProfile,
                    onNavigateToApplyLoan = onNavigateToApplyLoan
                )
            }

            "collect" -> {
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                // Only the starting section is passed; CollectScreen is given no callback from
                // this class.
                CollectScreen(
                    apiService = apiService,
                    sessionManager = sessionManager,
                    initialSection = collectInitialSection.value
                )
            }

            "recovery" -> {
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                // onNavigateToFollowUp is built from preselectedOverdueRecordForFollowUp, the
                // holder that log_follow_up later reads as its overdueRecord. This ties the two
                // branches together.
                RecoveryScreen(
                    apiService = apiService,
                    sessionManager = sessionManager,
                    initialTab = recoveryInitialTab.value,
                    onNavigateToFollowUp = remember(
                        preselectedOverdueRecordForFollowUp,
                        currentScreen
                    ) {
                        OpenLogFollowUp(
                            preselectedOverdueRecordForFollowUp,
                            currentScreen
                        )
                    }
                )
            }

            "member_profile" -> {
                // If the value is 42, the profile for member 42 is shown. If it is null, this
                // branch draws nothing and writes directory into currentScreen instead.
                val selectedMemberId =
                    selectedMemberIdForProfile.value // Because of Kotlin's smart casting, you can then call the function directly.
                if (selectedMemberId != null) {
                    val apiService = activity.apiService
                    val sessionManager = activity.sessionManager
                    // onBack needs only currentScreen, so it is keyed on that alone.
                    MemberProfileScreen(
                        apiService,
                        sessionManager,
                        selectedMemberId,
                        onBack = remember(currentScreen) { OpenDirectory(currentScreen) }
                    )
                } else {
                    // Writing state during composition makes the creator recompose with the new
                    // key. In this pass the branch renders nothing.
                    currentScreen.value = "directory"
                }
            }

            "new_loan_application" -> {
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                // Each preselected id is read during composition and may be null. They are passed
                // through unchanged.
                NewLoanApplicationScreen(
                    apiService = apiService,
                    sessionManager = sessionManager,
                    preselectedMemberId = applyLoanForMemberId.value,
                    preselectedBranchId = applyLoanForBranchId.value,
                    preselectedCentreId = applyLoanForCentreId.value,
                    preselectedGroupId = applyLoanForGroupId.value,
                    onBack = remember(currentScreen, previousScreenBeforeLoanApply) {
                        // Back is built from previousScreenBeforeLoanApply, the same holder given
                        // to every apply-loan callback above, together with currentScreen.
                        NewLoanBackNavigation(
                            previousScreenBeforeLoanApply,
                            currentScreen
                        )
                    },
                    // A submitted application leads to the loans screen.
                    onSubmitted = remember(currentScreen) { { currentScreen.value = "loans" } }
                )
            }

            "expenses" -> {
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                // Expenses uses NavigateHomeAction, while enrollment, divisions, audit logs, EOD,
                // fund management and reports use GoHome. Each is keyed on currentScreen alone.
                ExpensesScreen(
                    apiService = apiService,
                    sessionManager = sessionManager,
                    onBack = remember(currentScreen) { NavigateHomeAction(currentScreen) }
                )
            }

            "enrollment_wizard" -> {
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                // Centre and group come from the holders passed to OpenEnrollmentWizard in the
                // directory branch. Both are nullable, and both are passed as they are.
                EnrollmentWizardScreen(
                    apiService = apiService,
                    sessionManager = sessionManager,
                    preselectedCentreId = preselectedCentreId.value,
                    preselectedGroupId = preselectedGroupId.value,
                    onBack = remember(currentScreen) { GoHome(currentScreen) }
                )
            }

            "divisions" -> {
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                // Divisions, audit logs and EOD take only the services and a GoHome back callback.
                DivisionsScreen(
                    apiService = apiService,
                    sessionManager = sessionManager,
                    onBack = remember(currentScreen) { GoHome(currentScreen) }
                )
            }

            "audit_logs" -> {
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                AuditLogsScreen(
                    apiService = apiService,
                    sessionManager = sessionManager,
                    onBack = remember(currentScreen) { GoHome(currentScreen) }
                )
            }

            "eod" -> {
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                EodScreen(
                    apiService = apiService,
                    sessionManager = sessionManager,
                    onBack = remember(currentScreen) { GoHome(currentScreen) }
                )
            }

            "fund_management" -> {
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                // The starting tab is read during composition, so a change to fundInitialTab
                // recomposes this screen with the new value.
                FundManagementScreen(
                    apiService = apiService,
                    sessionManager = sessionManager,
                    initialTab = fundInitialTab.value,
                    onBack = remember(currentScreen) { GoHome(currentScreen) }
                )
            }

            "reports" -> {
                // Exact, case-sensitive match. A userRole of FIELD_MANAGER shows HomeScreen under
                // the reports key, while any other value, including field_manager in lower case,
                // shows ReportsScreen.
                if (userRole == "FIELD_MANAGER") {
                    val apiService = activity.apiService
                    val sessionManager = activity.sessionManager
                    // Its callbacks come from separate remember calls from those in the home
                    // branch, so the two branches never share callback instances.
                    HomeScreen(
                        apiService = apiService,
                        sessionManager = sessionManager,
                        onNavigate = remember(handleNavigation) {
                            // These callbacks mirror the "home" branch.
                            HandleNavigation(
                                handleNavigation
                            )
                        },
                        onSelectMember = remember(
                            selectedMemberIdForProfile,
                            currentScreen
                        ) {
                            // Built the same way as in home, with the same two holders.
                            SelectMemberForProfile(
                                selectedMemberIdForProfile,
                                currentScreen
                            )
                        },
                        onApplyLoan = remember(
                            applyLoanForMemberId,
                            applyLoanForBranchId,
                            applyLoanForCentreId,
                            applyLoanForGroupId,
                            previousScreenBeforeLoanApply,
                            currentScreen
                        ) {
                            // Takes the same six holders as the home branch's apply-loan callback.
                            ApplyLoanFromHome(
                                applyLoanForMemberId,
                                applyLoanForBranchId,
                                applyLoanForCentreId,
                                applyLoanForGroupId,
                                previousScreenBeforeLoanApply,
                                currentScreen
                            )
                        }
                    )
                } else {
                    // Keyed on the initial tab so the reports screen restarts when it changes
                    key(reportsInitialTab.value) {
                        // The key block discards everything remembered inside it when
                        // reportsInitialTab.value changes. For example, switching from one tab to
                        // another while reports is showing rebuilds both callbacks below along
                        // with ReportsScreen's own state.
                        val apiService = activity.apiService
                        val sessionManager = activity.sessionManager
                        ReportsScreen(
                            apiService = apiService,
                            sessionManager = sessionManager,
                            initialTab = reportsInitialTab.value,
                            onBack = remember(currentScreen) { GoHome(currentScreen) },
                            onNavigateToProfile = remember(
                                selectedMemberIdForProfile,
                                currentScreen
                            ) {
                                // onNavigateToProfile is built with SelectMemberForProfile, as in
                                // home, not with OpenMemberProfile as in loans.
                                SelectMemberForProfile(
                                    selectedMemberIdForProfile,
                                    currentScreen
                                )
                            }
                        )
                    }
                }
            }

            "log_follow_up" -> {
                val apiService = activity.apiService
                val sessionManager = activity.sessionManager
                // The record may be null, for example when the holder was never set. Unlike
                // member_profile, which redirects on null, this branch passes it to
                // LogFollowUpScreen as it is.
                val overdueRecord = preselectedOverdueRecordForFollowUp.value
                LogFollowUpScreen(
                    apiService = apiService,
                    sessionManager = sessionManager,
                    overdueRecord = overdueRecord,
                    onBack = remember(currentScreen) { OpenRecovery(currentScreen) },
                    onSave = remember(
                        preselectedOverdueRecordForFollowUp,
                        currentScreen
                    ) {
                        // Save is built from both the record holder and currentScreen, while back
                        // uses OpenRecovery with currentScreen alone. Only save is given the
                        // record holder.
                        ClearRecordAndOpenRecovery(
                            preselectedOverdueRecordForFollowUp,
                            currentScreen
                        )
                    }
                )
            }

            "help" -> {
                // Help is the only branch that takes no service, session or callback.
                HelpScreen()
            }

            else -> {
            }
        }
    }
}
