/*
 * Wraps a camera request for the "SMART_CARD_FRONT" target as a () -> Unit click callback, so a
 * click handler can call it with no arguments.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

private class SmartCardFrontCameraClick(
    private val context: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val currentDocTarget: MutableState<String?>,
    private val pendingCameraUri: MutableState<Uri?>
) : () -> Unit {
/**
 * The constructor takes the context first, in the same order launchCamera receives the arguments,
 * followed by the fixed tag.
 */
override fun invoke() = launchCamera(context, cameraLauncher, currentDocTarget, pendingCameraUri, "SMART_CARD_FRONT")
}
