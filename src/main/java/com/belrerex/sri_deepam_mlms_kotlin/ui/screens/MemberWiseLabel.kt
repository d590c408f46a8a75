/*
 * Draws the fixed caption "Member Wise" as centred 12sp text with vertical padding. Its styling
 * depends only on the isMember flag given at construction.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

internal class MemberWiseLabel(
    private val isMember: Boolean,
) {

    @Composable
    operator fun invoke() {
        Text(
            text = "Member Wise",
            modifier = Modifier.padding(vertical = 8.dp),
            color = if (isMember) Brand900 else Slate500,
            fontSize = 12.sp,
            fontWeight = if (isMember) FontWeight.Bold else FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
    }
}
