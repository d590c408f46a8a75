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

// Card content showing the current action error message.
internal fun actionErrorLabel(
    actionErrorMessage: MutableState<String?>
): @Composable ColumnScope.() -> Unit = {
  Text(text = actionErrorMessage.value!!, modifier = Modifier.padding(12.dp), color = Color(0xFFDC2626), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}
