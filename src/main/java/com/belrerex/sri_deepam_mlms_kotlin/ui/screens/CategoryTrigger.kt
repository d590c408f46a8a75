/*
 * Draws the closed face of the category dropdown: the pending category's label on the left, cut to
 * one line, and a down-arrow icon on the right. categoriesList holds key and label pairs, and the
 * key stored in tempCategory is matched against the keys to choose the visible label.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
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
import kotlin.Pair
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextSecondary

internal class CategoryTrigger(
    private val categoriesList: List<Pair<String, String>>,
    private val tempCategory: MutableState<String>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Matches on each pair's first element, the key, and shows the second, the label. If
            // keys are duplicated, the first match wins. If the key is absent from the list, the
            // text falls back to "All Categories".
            val currentCatLabel = categoriesList.find { it.first == getTempCategory(tempCategory) }?.second ?: "All Categories"
            // weight(1f) gives the label the width left over after the 18dp icon, so a long label
            // ends in an ellipsis instead of pushing the arrow out of the row.
            Text(
                currentCatLabel,
                modifier = Modifier.weight(1f),
                color = SlateTextPrimary,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // A null contentDescription makes accessibility services skip the arrow, leaving the
            // label as the only thing announced.
            Icon(
                Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = SlateTextSecondary
            )
        }
    }
}
