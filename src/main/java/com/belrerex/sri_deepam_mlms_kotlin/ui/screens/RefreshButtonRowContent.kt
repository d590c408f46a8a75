/*
 * Draws the content of a manual refresh button: a leading indicator, a gap and a one-line label,
 * centred in a padded row. The class is itself a composable lambda and only reads the two loading
 * flags. Setting those flags and running the refresh on tap are left to whichever code owns the
 * states.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandNavy

/**
 * Refresh button row content - Manual refresh button
 */
class RefreshButtonRowContent(
    private val isRefreshing: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The refresh icon is replaced by a 14 dp spinner when either flag is true, so both a
            // pull-to-refresh and a regular load show progress here. When both flags are false,
            // the static icon returns.
            if (isRefreshing.value || isLoading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    color = BrandNavy,
                    strokeWidth = 2.dp
                )
            } else {
                // The icon is 15 dp while the spinner is 14 dp, so the row's width shifts slightly
                // when the two swap.
                Icon(
                    Icons.Default.Refresh,
                    contentDescription = "Refresh",
                    modifier = Modifier.size(15.dp),
                    tint = SlateTextPrimary
                )
            }
            Spacer(Modifier.width(6.dp))
            // The label is capped at one line and ellipsized, so a narrow container truncates it
            // instead of making the row taller.
            Text(
                "Refresh Expenses",
                color = SlateTextPrimary,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
