/*
 * Handles a group pick by writing the chosen id, or null, into the shared state while leaving the
 * centre selection untouched.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.runtime.MutableState

class FilterBottomGroupSelected internal constructor(private val localGroupIdDelegate: MutableState<Long?>) :
	(Long?) -> Unit {

    override operator fun invoke(it: Long?) {
        localGroupIdDelegate.value = it
    }
}
