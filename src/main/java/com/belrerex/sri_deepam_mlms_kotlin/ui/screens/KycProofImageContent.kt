/*
 * Renders the thumbnail for one KYC proof slot. When the document carries a file URL, it is
 * resolved through RetrofitClient.getMediaUrl and loaded with Coil, cropped to fill and clipped to
 * 10dp rounded corners. A small spinner shows while loading, and load failures hand off to
 * KycProofErrorPlaceholder for the same slot. Without a URL it draws a static icon whose glyph and
 * tint come from isMissing.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import com.belrerex.sri_deepam_mlms_kotlin.data.model.KycDocument
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandBlue500
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400

internal class KycProofImageContent(
    private val doc: KycDocument?,
    private val slot: KycProofSlot,
    private val isMissing: Boolean
) {
    @Composable
    operator fun invoke() {
        // The safe call folds "no document" and "document without a file URL" into one null check,
        // so both take the icon branch.
        val fileUrl = doc?.fileUrl
        if (fileUrl != null) {
            // The stored fileUrl is not loaded directly; it goes through getMediaUrl first, and
            // the slot label serves as the image's content description.
            SubcomposeAsyncImage(
                model = RetrofitClient.getMediaUrl(fileUrl),
                contentDescription = slot.label,
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(10.dp)),
                loading = {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        strokeWidth = 2.dp,
                        color = BrandBlue500
                    )
                },
                error = { KycProofErrorPlaceholder(slot)(this, it) },
                contentScale = ContentScale.Crop
            )
        } else {
            // With isMissing true this shows a grey upload icon. With isMissing false but no URL,
            // for example a document record that lacks fileUrl, it shows the brand-blue document
            // icon.
            Box(contentAlignment = Alignment.Center) {
                Icon(
                    imageVector = if (isMissing) Icons.Default.CloudUpload else Icons.Default.Description,
                    contentDescription = slot.label,
                    modifier = Modifier.size(22.dp),
                    tint = if (isMissing) Slate400 else BrandBlue500
                )
            }
        }
    }
}
