/*
 * Callback with no arguments that switches currentScreen to "directory" and leaves all other
 * navigation state as it was.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.runtime.MutableState

class OpenDirectory(private val currentScreen: MutableState<String>) : () -> Unit { override fun invoke() { OnCreateHelpers.setCurrentScreen(currentScreen, "directory") } }
