/*
 * Draws one category option's label. It is bold in the brand accent colour when its key equals the
 * pending category, and otherwise normal weight in the primary text colour.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.BrandAccent

internal class CategoryItemLabel(
    private val catKey: String,
    private val catLabel: String,
    private val tempCategory: MutableState<String>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Reading the state here makes the label recompose whenever the pending category changes.
        val isSelected = getTempCategory(tempCategory) == catKey 
        val fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        val color = if (isSelected) BrandAccent else SlateTextPrimary
        Text(
            catLabel,
            color = color,
            fontSize = 12.sp,
            fontWeight = fontWeight
        )
    }
}
