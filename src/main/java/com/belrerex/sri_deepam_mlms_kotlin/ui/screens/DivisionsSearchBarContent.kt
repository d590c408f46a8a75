/*
 * Draws a single-line search row whose text lives in a MutableState owned by the caller, so typing
 * and clearing both write straight to that shared state and anything reading it recomposes. A
 * search icon comes first, then a weighted box that stacks a placeholder under a BasicTextField,
 * and a clear button appears at the end only while the query has text. The row fills all the space
 * it is given, so the enclosing container decides its size.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.interFontFamily

/**
 * Search bar content with dynamic placeholder, clear button, and native BasicTextField.
 */
@Composable
internal fun DivisionsSearchBarContent(
    searchQuery: MutableState<String>
) {
    // fillMaxSize takes the parent's full bounds, so the row's height comes from the surrounding
    // container and the content is vertically centred inside it.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 1. Leading Search Icon
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "Search",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFF64748B)
        )

        Spacer(modifier = Modifier.width(8.dp))

        // 2. Main Text Input Area with dynamic placeholder
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterStart
        ) {
            // The placeholder and the field share one Box at the start edge. The placeholder is
            // composed first, so the field draws above it. Typing the first character makes this
            // check false on the next recomposition, which removes the placeholder.
            if (searchQuery.value.isEmpty()) {
                // Placeholder shown while the query is empty
                Text(
                    text = "Search division, manager, or branch...",
                    color = Color(0xFF94A3B8),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // Each keystroke replaces the whole state value, so any filtering elsewhere that reads
            // searchQuery sees every change. singleLine keeps the input to one line.
            BasicTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(
                    color = Color(0xFF0F172A),
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = interFontFamily
                ),
                singleLine = true
            )
        }

        // 3. Clear (cancel) text button
        if (searchQuery.value.isNotEmpty()) {
            // Setting the value to empty hides this button and brings the placeholder back,
            // because both checks read the same state.
            IconButton(
                onClick = { searchQuery.value = "" },
                modifier = Modifier.size(22.dp)
            ) {
                Icon(
                    imageVector = Icons.Default.Cancel,
                    contentDescription = "Clear Search Query",
                    tint = Color(0xFF9CA3B8),
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}
