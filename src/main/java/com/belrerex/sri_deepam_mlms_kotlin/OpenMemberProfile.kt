/*
 * Callback that stores the given member id for the profile screen and then switches currentScreen
 * to "member_profile".
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

class OpenMemberProfile(private val selectedMemberIdForProfile: MutableState<Int?>, private val currentScreen: MutableState<String>) : (Int) -> Unit { override fun invoke(mid: Int) { OnCreateHelpers.setSelectedMemberIdForProfile(selectedMemberIdForProfile, mid); OnCreateHelpers.setCurrentScreen(currentScreen, "member_profile") } }
