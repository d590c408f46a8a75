/*
 * Callback with no arguments that closes the notifications modal and sets the collect screen's
 * initial section to "centres". It then switches currentScreen to "collect", so the section is
 * already stored when that screen is chosen.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

class OpenCollectCentres(private val showNotificationsModal: MutableState<Boolean>, private val collectInitialSection: MutableState<String>, private val currentScreen: MutableState<String>) : () -> Unit { override fun invoke() { OnCreateHelpers.setShowNotificationsModal(showNotificationsModal, false); OnCreateHelpers.setCollectInitialSection(collectInitialSection, "centres"); OnCreateHelpers.setCurrentScreen(currentScreen, "collect") } }
