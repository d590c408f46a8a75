/*
 * Suspending loader that reads the image at imageUri with FileUtils.loadBitmapFromUri and puts the
 * result into the shared bitmap state, replacing any bitmap held before.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.util.FileUtils
import kotlinx.coroutines.CoroutineScope

internal class LoadCropBitmap(
    private val context: Context,
    private val imageUri: Uri,
    private val bitmap: MutableState<Bitmap?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        setBitmap(bitmap, FileUtils.loadBitmapFromUri(context, imageUri))
    }
}
