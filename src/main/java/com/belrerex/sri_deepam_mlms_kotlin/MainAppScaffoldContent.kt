/*
 * The scaffold body is where navigation state turns into a visible screen. The class only holds
 * the shared MutableState objects, the activity, the navigation callback and the user role. On
 * each composition it passes all of them to MainAppContentScreens. AnimatedContent is keyed on the
 * string in currentScreen. So when a callback such as OpenDirectory writes a new name there, the
 * old and new screens animate using ScreenTransitionSpec.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse

/**
 * Lambda wrapper for Scaffold content in setContent: animates between the current screens inside the scaffold padding.
 */
class MainAppScaffoldContent(
    private val currentScreen: MutableState<String>,
    private val activity: MainActivity,
    private val handleNavigation: (String) -> Unit,
    private val selectedMemberIdForProfile: MutableState<Int?>,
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
) : @Composable (PaddingValues) -> Unit {
    /**
     * The current screen's value is read inside this composable. A later write to currentScreen
     * therefore recomposes it, and AnimatedContent gets a new target.
     */
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // The padding is applied before the content, so each screen is laid out inside the area
        // the scaffold leaves free for its bars. TopStart pins screens of different sizes to the
        // top left while they animate.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // AnimatedContent passes `it`, the state that this content slot shows. During a
            // transition the outgoing slot receives the old screen name and the incoming slot
            // receives the new one. MainAppContentScreens is built with every shared state and
            // invoked with the AnimatedContent scope (this) and that string.
            AnimatedContent(
                targetState = OnCreateHelpers.getCurrentScreen(currentScreen),
                transitionSpec = ScreenTransitionSpec,
                label = "ScreenTransition",
                content = { MainAppContentScreens(activity, handleNavigation, selectedMemberIdForProfile, currentScreen, applyLoanForMemberId, applyLoanForBranchId, applyLoanForCentreId, applyLoanForGroupId, previousScreenBeforeLoanApply, preselectedCentreId, preselectedGroupId, targetLoanApplicationId, targetLoanNotificationType, preselectedOverdueRecordForFollowUp, userRole, directoryInitialTab, directoryInitialFilter, loansInitialTab, collectInitialSection, recoveryInitialTab, fundInitialTab, reportsInitialTab)(this, it) },
            )
        }
    }
}
