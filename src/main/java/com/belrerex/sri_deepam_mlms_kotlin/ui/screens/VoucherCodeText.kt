/*
 * Shows a voucher code as small, medium-weight text in interFontFamily and Slate600, with 8dp
 * horizontal and 2dp vertical padding. The string is shown exactly as given.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.interFontFamily
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate600

@Composable
internal fun VoucherCodeText(
    voucherCode: String
) {
    // No maxLines is set, so a long code can wrap onto more lines.
    Text(
        text = voucherCode,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        color = Slate600,
        fontSize = 11.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = interFontFamily
    )
}
