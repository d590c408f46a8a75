/*
 * Packages one image-picker launch as a no-argument function object; calling it passes the stored
 * launcher, context and shared target state to launchGallery.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

// Opens the image picker for the member photo.
internal class GalleryLaunchAction(
    private val fileLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val context: Context,
    private val currentDocTarget: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        return launchGallery(
            fileLauncher,
            context,
            currentDocTarget,
            "MEMBER_PHOTO",
            "image/*"
        )
    }
}
