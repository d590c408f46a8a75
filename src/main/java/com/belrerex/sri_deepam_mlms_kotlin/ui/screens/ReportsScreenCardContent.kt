/*
 * Builds a centered error panel from two states owned by the caller: errorMessage supplies the
 * body text, and refreshVersion is handed to retryAction to produce the button's click handler.
 * Reading errorMessage.value during composition subscribes this panel to it, so a new message
 * redraws the panel without extra wiring.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.DangerRed
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary

// Error card shown when report data could not be loaded, with a retry button.
@Composable
internal fun ReportsScreenCardContent(
    refreshVersion: MutableState<Int>,
    errorMessage: MutableState<String?>,
) {
    // Icon, title, message and button stack as one centered block, 12dp apart and inset by 20dp of
    // padding.
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // contentDescription is null because the title below carries the meaning, so accessibility
        // services treat the icon as decorative.
        Icon(
            imageVector = Icons.Default.ErrorOutline,
            contentDescription = null,
            modifier = Modifier.size(44.dp),
            tint = DangerRed,
        )
        Text(
            text = "Connection Issue",
            color = TextPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // A null message falls back to a generic line, so the body is never blank; errorMessage =
        // null shows the fallback, while errorMessage = "Timeout" shows Timeout.
        Text(
            text = errorMessage.value ?: "Unable to load data from server.",
            color = TextSecondary,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
        // remember is keyed on the refreshVersion holder rather than its value, so retryAction
        // builds the handler once per state object and that handler is reused across
        // recompositions while the value changes.
        Button(
            onClick = remember(refreshVersion) { retryAction(refreshVersion) },
            colors = ButtonDefaults.buttonColors(containerColor = BrandPrimary),
            shape = RoundedCornerShape(8.dp),
        ) {
            RetryButtonLabel()
        }
    }
}
