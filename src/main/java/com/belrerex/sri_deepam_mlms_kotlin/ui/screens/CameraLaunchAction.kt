/*
 * Packages one camera launch as a no-argument function object for callers that take a () -> Unit.
 * Calling it passes the stored context, launcher and both shared states to launchCamera.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

// Opens the camera to capture the member photo.
internal class CameraLaunchAction(
    private val context: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val currentDocTarget: MutableState<String>,
    private val pendingCameraUri: MutableState<Uri?>
) : Function0<Unit> {
    /**
     * Every instance passes the same fixed key, MEMBER_PHOTO.
     */
    override fun invoke() {
        return launchCamera(
            context,
            cameraLauncher,
            currentDocTarget,
            pendingCameraUri,
            "MEMBER_PHOTO"
        )
    }
}
