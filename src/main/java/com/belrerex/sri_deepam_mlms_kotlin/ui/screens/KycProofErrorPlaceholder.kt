/*
 * Draws the fallback icon for a KYC proof image's error slot, picking the glyph by substring tests
 * on the slot's upload type and labelling it with the slot's label for accessibility.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandBlue500

// Fallback icon shown when a KYC proof image fails to load, chosen by upload type
internal class KycProofErrorPlaceholder(private val slot: KycProofSlot) {
    /**
     * Called from the error lambda of SubcomposeAsyncImage, which passes its scope and error state
     * straight through.
     */
    @Composable
    operator fun invoke(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Error) {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = when {
                    // The branches run top to bottom, so a type containing both markers, such as
                    // "PAN_PHOTO", gets the person icon, not the card icon.
                    slot.uploadType.contains("PHOTO")     -> Icons.Default.Person
                    // Matching is by substring, so "PAN" anywhere in the type, for example
                    // "PAN_CARD", selects the card icon, and any type without these markers falls
                    // back to the generic document icon.
                    slot.uploadType.contains("PAN") ||
                    slot.uploadType.contains("SMART_CARD") -> Icons.Default.CreditCard
                    else                                   -> Icons.Default.Description
                },
                contentDescription = slot.label,
                modifier = Modifier.size(22.dp),
                tint = BrandBlue500
            )
        }
    }
}
