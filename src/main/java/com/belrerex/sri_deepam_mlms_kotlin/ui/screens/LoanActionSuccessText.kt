/*
 * Shows the current success message from a shared nullable string state as a single line of green,
 * semibold, 12sp text with 12dp padding, placed inside a column.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.LoanActionSuccessText(actionSuccessMessageDelegate: androidx.compose.runtime.MutableState<String?>) {
    // The value is force-unwrapped, so callers must compose this only while the state holds a
    // non-null message; a null value throws a NullPointerException.
    Text(
        actionSuccessMessageDelegate.value!!,
                                        modifier = Modifier.padding(12.dp),
                                                                        color = Color(0xFF16A34A),
                                                                        fontSize = 12.sp,
                                                                        fontWeight = FontWeight.SemiBold
    )
}
