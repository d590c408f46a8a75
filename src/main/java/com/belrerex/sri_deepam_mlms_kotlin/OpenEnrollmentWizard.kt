/*
 * Callback that takes a centre id and a group id, either of which may be null, and stores both as
 * preselections. It then switches currentScreen to "enrollment_wizard".
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

class OpenEnrollmentWizard(private val preselectedCentreId: MutableState<Int?>, private val preselectedGroupId: MutableState<Int?>, private val currentScreen: MutableState<String>) : (Int?, Int?) -> Unit { override fun invoke(cid: Int?, gid: Int?) { OnCreateHelpers.setPreselectedCentreId(preselectedCentreId, cid); OnCreateHelpers.setPreselectedGroupId(preselectedGroupId, gid); OnCreateHelpers.setCurrentScreen(currentScreen, "enrollment_wizard") } }
