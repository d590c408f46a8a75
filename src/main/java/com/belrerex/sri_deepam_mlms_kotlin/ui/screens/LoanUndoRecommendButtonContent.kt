/*
 * Draws the inside of an undo button laid out in a row. While an undo is running, it shows a small
 * white spinner. Otherwise it shows an undo icon, a 4 dp gap and a bold white countdown label.
 * Both branches read their state from the two shared holders through helper functions, not
 * directly.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class LoanUndoRecommendButtonContent(private val isUndoingRecommend: MutableState<Boolean>, private val undoSecondsLeft: MutableState<Int>) {

    @Composable
    operator fun RowScope.invoke() {

        // When an undo is in progress, the spinner replaces both the icon and the label, and it
        // keeps the icon's 14 dp size.
        if (isRecommendUndoInProgress(isUndoingRecommend)) {

            CircularProgressIndicator(modifier = Modifier.size(14.dp), color = Color.White, strokeWidth = 2.dp)

        } else {

            Icon(imageVector = Icons.Default.Undo, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color.White)

            Spacer(Modifier.width(4.dp))

            // The label embeds the value returned by undoSecondsValue; for example, 5 produces the
            // text UNDO (5s).
            Text("UNDO (${undoSecondsValue(undoSecondsLeft)}s)", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)

        }

    }

}
