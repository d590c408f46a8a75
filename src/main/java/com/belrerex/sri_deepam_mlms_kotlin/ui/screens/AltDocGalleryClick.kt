/*
 * Wraps a file pick for the "ALT_DOC" target as a () -> Unit click callback; unlike the camera
 * callbacks it holds no Uri state, only the target state.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

private class AltDocGalleryClick(
    private val fileLauncher: ManagedActivityResultLauncher<String, Uri>,
    private val context: Context,
    private val currentDocTarget: MutableState<String?>
) : () -> Unit {
override fun invoke() = launchGallery(fileLauncher, context, currentDocTarget, "ALT_DOC", "*/*")
}
