/*
 * Draws the label for a filter toggle: a tune icon, a small gap and bold text, centred in one
 * padded row. The class is itself a composable lambda, so it can be passed wherever a @Composable
 * () -> Unit slot is expected. It reads showFilterCard on each recomposition but never writes it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.BrandAccent

/**
 * Filter button row content - Filters button with count
 */
class FilterButtonRowContent(
    private val activeFilterCount: Int,
    private val showFilterCard: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The icon and the text share one highlight rule. They use the accent colour when the
            // filter card is open or any filter is applied, so the button stays highlighted after
            // the card closes while filters remain active.
            Icon(
                Icons.Default.Tune,
                contentDescription = "Filters",
                modifier = Modifier.size(15.dp),
                tint = if (showFilterCard.value || activeFilterCount > 0) BrandAccent else SlateTextPrimary
            )
            Spacer(Modifier.width(6.dp))
            // The count appears only when it is above zero, so 3 active filters give "Filters (3)"
            // and 0 gives plain "Filters".
            Text(
                text = if (activeFilterCount > 0) "Filters ($activeFilterCount)" else "Filters",
                color = if (showFilterCard.value || activeFilterCount > 0) BrandAccent else SlateTextPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
