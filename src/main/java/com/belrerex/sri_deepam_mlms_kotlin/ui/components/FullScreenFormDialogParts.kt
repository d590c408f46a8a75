package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorText as errorTextColor

// The small pieces FullScreenFormDialog and its action row are drawn from.

@Composable
internal fun FullScreenFormTitle(title: String) {
    // White text, drawn on the form's top bar.
    Text(title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

/** Back arrow of a form's top bar; off while a submit runs. */
@Composable
internal fun FullScreenFormNavigation(onDismiss: () -> Unit, isSubmitting: Boolean) {
    // Disabled while submitting, so the form cannot be left from here in the middle of a submit.
    IconButton(onClick = onDismiss, enabled = !isSubmitting) {
        Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
    }
}

/** Text of the red error card above a form. */
@Composable
internal fun ErrorText(message: String) {
    // The theme colour is imported as errorTextColor because this function is itself named
    // ErrorText.
    Text(message, color = errorTextColor, fontSize = 13.sp, fontWeight = FontWeight.Medium, modifier = Modifier.padding(12.dp))
}

@Composable
internal fun FullScreenFormDialogLabel() {
    // Only the label text for a Cancel button; it handles no clicks itself.
    Text("Cancel", color = Color.Gray, fontWeight = FontWeight.SemiBold)
}

/** Submit label: a small white spinner while submitting, else the text. */
@Composable
internal fun SubmitButtonContent(isSubmitting: Boolean, text: String) {
    if (isSubmitting) {
        // A 16 dp spinner with a 2 dp stroke sits inside the button in place of the text.
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
    } else {
        Text(text, color = Color.White, fontWeight = FontWeight.Bold)
    }
}
