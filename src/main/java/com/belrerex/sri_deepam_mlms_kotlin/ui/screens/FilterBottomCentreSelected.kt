/*
 * Handles a centre pick by storing the chosen id, which may be null, and resetting the group id on
 * every call, even when the same centre is picked again.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class FilterBottomCentreSelected internal constructor(
	private val localCentreIdDelegate: MutableState<Long?>,
	private val localGroupIdDelegate: MutableState<Long?>
) : (Long?) -> Unit {

    override operator fun invoke(it: Long?) {
        localCentreIdDelegate.value = it
        localGroupIdDelegate.value = null
    }
}
