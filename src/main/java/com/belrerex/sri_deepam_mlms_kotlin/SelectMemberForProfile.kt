/*
 * Callback that takes a member id, hands it to MainActivityOnCreate as the member selected for the
 * profile, then passes "member_profile" as the current screen.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

internal class SelectMemberForProfile(
    private val selectedMemberIdForProfile: MutableState<Int?>,
    private val currentScreen: MutableState<String>
) : Function1<Int, Unit> {
    override fun invoke(memberId: Int) {
        MainActivityOnCreate.setSelectedMemberIdForProfile(selectedMemberIdForProfile, memberId)
        MainActivityOnCreate.setCurrentScreen(currentScreen, "member_profile")
    }
}
