/*
 * Renders a labeled form field that shows either the chosen value's text or a placeholder, and
 * opens a menu of options when tapped. The composable keeps two pieces of local state: whether the
 * menu is open, and the field's measured pixel width, which the menu reuses so it lines up under
 * the field. Choosing an option hands it to the caller's onSelect and closes the menu. The caller
 * owns the selection and must pass it back as selectedValue and displayText for the field, the
 * highlight and the check mark to follow.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Top-level palette colors, public by Kotlin default, so other code in the package can reference
 * them as well as this selector.
 */
val BrandAccent = Color(0xFF2563EB)
val Slate900 = Color(0xFF0F172A)
val Slate500 = Color(0xFF64748B)
val Slate400 = Color(0xFF94A3B8)
val Slate300 = Color(0xFFCBD5E1)

/**
 * Generic over the option type T; an option counts as selected only when it equals selectedValue
 * by ==, so data classes match by content while other classes match by identity unless they
 * override equals.
 */
@Composable
fun <T> UserFormDropdownSelector(
    label: String,
    selectedValue: T?,
    displayText: String,
    options: List<T>,
    optionLabel: (T) -> String,
    optionSecondaryText: ((T) -> String?)? = null,
    onSelect: (T) -> Unit,
    placeholder: String = "Select option",
    valueColor: Color = Slate900
) {
    // expanded drives the border color, the arrow direction and the menu's visibility at once;
    // remember keeps it across recompositions of this composable.
    var expanded by remember { mutableStateOf(false) }
    // Measured width of the field, used to size the dropdown menu to match
    var componentWidth by remember { mutableStateOf(0) }

    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = label,
            color = Slate500,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp
        )
        
        // onGloballyPositioned writes the Box's width in pixels after layout, so on the first
        // composition componentWidth is still 0 and the menu uses its fallback width until a
        // measurement arrives.
        Box(modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned { componentWidth = it.size.width }) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { expanded = true },
                shape = RoundedCornerShape(10.dp),
                color = Color.White,
                border = BorderStroke(1.dp, if (expanded) BrandAccent else Slate300)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 13.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // displayText is shown only when selectedValue is non-null; with null the
                    // placeholder appears in lighter, normal-weight text. The weight with fill =
                    // false lets long text shrink and ellipsize on one line instead of pushing the
                    // arrow out of the row.
                    Text(
                        text = if (selectedValue != null) displayText else placeholder,
                        modifier = Modifier.weight(1f, fill = false),
                        color = if (selectedValue == null) Slate400 else valueColor,
                        fontSize = 13.5.sp,
                        fontWeight = if (selectedValue != null) FontWeight.SemiBold else FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Icon(
                        imageVector = if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Slate500
                    )
                }
            }

            // componentWidth is in pixels, so toDp converts it through the current density, for
            // example 900 px at density 3.0 gives 300.dp; while it is 0 the menu takes 90 percent
            // of the available width. Tapping outside triggers onDismissRequest, which closes it.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = (if (componentWidth > 0) Modifier.width(with(LocalDensity.current) { componentWidth.toDp() })
                           else Modifier.fillMaxWidth(0.9f))
                    .background(Color.White)
            ) {
                // Each option becomes one row in list order; an empty list still opens a menu with
                // no rows, and several items equal to selectedValue would all be styled as
                // selected.
                options.forEach { item ->
                    val isSelected = selectedValue == item
                    
                    // On click onSelect runs first and then the menu closes; the field's text
                    // changes only when the caller recomposes with a new selectedValue and
                    // displayText.
                    DropdownMenuItem(
                        text = {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(1.dp)
                            ) {
                                Text(
                                    text = optionLabel(item),
                                    fontSize = 13.5.sp,
                                    color = if (isSelected) BrandAccent else Slate900,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.SemiBold
                                )
                                // The second line appears only when a secondary-text function was
                                // given, it returns non-null and the result is not blank, so
                                // returning a string of spaces shows no second line.
                                optionSecondaryText?.invoke(item)?.let { secondary ->
                                    if (secondary.isNotBlank()) {
                                        Text(
                                            text = secondary,
                                            fontSize = 11.sp,
                                            color = Slate500
                                        )
                                    }
                                }
                            }
                        },
                        onClick = {
                            onSelect(item)
                            expanded = false
                        },
                        modifier = Modifier.background(if (isSelected) Color(0xFFEFF6FF) else Color.White),
                        trailingIcon = if (isSelected) {
                            {
                                // The check mark is attached only to selected rows; other rows
                                // pass a null trailing icon, and selected rows also get the pale
                                // blue background set above.
                                Icon(
                                    imageVector = Icons.Default.Check,
                                    contentDescription = null,
                                    tint = BrandAccent
                                )
                            }
                        } else null
                    )
                }
            }
        }
    }
}
