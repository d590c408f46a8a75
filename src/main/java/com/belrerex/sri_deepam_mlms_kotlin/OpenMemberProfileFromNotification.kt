/*
 * Works like OpenMemberProfile, except that it first sets the notifications modal flag to false.
 * The modal is therefore closed when the member's profile opens.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

class OpenMemberProfileFromNotification(private val showNotificationsModal: MutableState<Boolean>, private val selectedMemberIdForProfile: MutableState<Int?>, private val currentScreen: MutableState<String>) : (Int) -> Unit { override fun invoke(memberId: Int) { OnCreateHelpers.setShowNotificationsModal(showNotificationsModal, false); OnCreateHelpers.setSelectedMemberIdForProfile(selectedMemberIdForProfile, memberId); OnCreateHelpers.setCurrentScreen(currentScreen, "member_profile") } }
