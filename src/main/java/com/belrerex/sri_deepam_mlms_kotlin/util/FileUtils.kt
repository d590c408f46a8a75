package com.belrerex.sri_deepam_mlms_kotlin.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream

/**
 * Both file helpers hand out URIs under the "<packageName>.provider" authority, so that authority
 * must match a FileProvider declared for the app, or getUriForFile throws.
 */
object FileUtils {

    /**
     * Creates a temporary file URI to be used with the camera capture contract.
     * The file lives in the app's cache folder and is exposed through the FileProvider.
     */
    fun createTempImageUri(context: Context): Uri {
        // Create a temporary directory inside the app's cache folder
        val cacheDir = File(context.cacheDir, "camera_images")
        if (!cacheDir.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, createTempFile below
            // throws instead.
            cacheDir.mkdirs()
        }

        // Generate a unique file name
        val tempFile = File.createTempFile(
            "camera_capture_${System.currentTimeMillis()}_", // Prefix
            ".jpg", // Suffix
            cacheDir // Directory
        )

        // Get the FileProvider URI
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.provider",
            tempFile
        )
    }

    /**
     * Loads a bitmap from a given URI. This method handles file streams and
     * reads the image orientation from EXIF metadata to automatically rotate
     * the bitmap if necessary.
     */
    fun loadBitmapFromUri(context: Context, uri: Uri): Bitmap? {
        return try {
            // A resolver that cannot open the URI yields null, and the method returns null without
            // trying to decode.
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            // decodeStream returns null for data it cannot decode; that null bitmap is passed
            // through rather than treated as an error.
            val bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream.close()

            // Some devices capture rotated images and save the rotation in EXIF.
            // Let's read the orientation and rotate the bitmap accordingly.
            var rotationDegree = 0.0f
            // The stream is opened a second time because the first one was fully consumed by
            // decoding and has already been closed.
            val exifStream = context.contentResolver.openInputStream(uri)
            
            exifStream?.use { stream ->
                val exifInterface = ExifInterface(stream)
                val orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                // Only the three pure rotation values are mapped; mirrored and transposed
                // orientations fall to 0 and come back unrotated.
                rotationDegree = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }
            }

            if (rotationDegree != 0f && bitmap != null) {
                val matrix = Matrix().apply { postRotate(rotationDegree) }
                // For a 4000x3000 image tagged ROTATE_90, this returns a new 3000x4000 bitmap; the
                // unrotated source is not recycled here.
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            } else {
                bitmap
            }
        } catch (e: Exception) {
            // Any failure, including an out-of-memory-free exception from decoding or EXIF
            // reading, is logged and turned into null.
            e.printStackTrace()
            null
        }
    }

    /**
     * Saves a Bitmap as a JPEG into a local temporary directory in the cache
     * folder. Returns its FileProvider URI, or null on failure.
     */
    fun saveBitmapToTempUri(context: Context, bitmap: Bitmap): Uri? {
        return try {
            val cacheDir = File(context.cacheDir, "cropped_images")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }

            val tempFile = File.createTempFile(
                "cropped_doc_${System.currentTimeMillis()}_",
                ".jpg",
                cacheDir
            )

            // The use block closes the stream even if compress fails; the compress result itself
            // is not checked, so a failed write can still return a URI.
            FileOutputStream(tempFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 92, fos)
            }

            FileProvider.getUriForFile(
                context,
                "${context.packageName}.provider",
                tempFile
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
