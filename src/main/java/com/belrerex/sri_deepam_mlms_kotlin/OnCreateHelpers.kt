/*
 * The object gathers one-line accessors for the MutableState objects behind MainActivity's
 * navigation. Callback classes such as OpenDirectory and OpenLoanFromNotification change screens
 * through these setters rather than writing .value themselves. Each setter is a plain assignment
 * with no checks, and nullable states store null as given, which is how
 * ClearTargetLoanNotification clears its targets. Since these are Compose states, each write makes
 * any composable that read the value, such as MainAppScaffoldContent, recompose.
 * refreshNotifications only forwards to the package-level function of the same name.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse
import kotlinx.coroutines.CoroutineScope

/** The onCreate lambdas name these helpers MainActivityOnCreate. */
typealias MainActivityOnCreate = OnCreateHelpers

/**
 * Lambda and state helpers for MainActivity.onCreate.
 */
object OnCreateHelpers {
    /**
     * Reading the value from a composable registers that composable as a reader, so it recomposes
     * when the screen changes.
     */
    fun getCurrentScreen(state: MutableState<String>) = state.value
    /**
     * Any string is accepted. The names written in these files are "directory", "collect",
     * "loans", "member_profile" and "enrollment_wizard".
     */
    fun setCurrentScreen(state: MutableState<String>, value: String) { state.value = value }
    fun setPreselectedCentreId(state: MutableState<Int?>, value: Int?) { state.value = value }
    fun setPreselectedGroupId(state: MutableState<Int?>, value: Int?) { state.value = value }
    fun setSelectedMemberIdForProfile(state: MutableState<Int?>, value: Int?) { state.value = value }
    fun setTargetLoanApplicationId(state: MutableState<Long?>, value: Long?) { state.value = value }
    fun setTargetLoanNotificationType(state: MutableState<String?>, value: String?) { state.value = value }
    fun setShowNotificationsModal(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    fun setCollectInitialSection(state: MutableState<String>, value: String) { state.value = value }
    fun setApplyLoanForMemberId(state: MutableState<Int?>, value: Int?) { state.value = value }
    fun setApplyLoanForBranchId(state: MutableState<Int?>, value: Int?) { state.value = value }
    fun setApplyLoanForCentreId(state: MutableState<Int?>, value: Int?) { state.value = value }
    fun setApplyLoanForGroupId(state: MutableState<Int?>, value: Int?) { state.value = value }
    fun setPreviousScreenBeforeLoanApply(state: MutableState<String>, value: String) { state.value = value }
    fun setPreselectedOverdueRecord(state: MutableState<OverdueRecordResponse?>, value: OverdueRecordResponse?) { state.value = value }
    fun refreshNotifications(activity: MainActivity, scope: CoroutineScope, unreadNotificationCount: MutableState<Long>) {
        // The call needs its full package name. Unqualified, it would resolve to this member,
        // which has the same signature, and recurse forever.
        com.belrerex.sri_deepam_mlms_kotlin.refreshNotifications(activity, scope, unreadNotificationCount)
    }
}
