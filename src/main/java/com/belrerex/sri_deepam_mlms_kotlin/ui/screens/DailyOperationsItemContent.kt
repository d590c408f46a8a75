/*
 * Builds the header content for one item in a lazy list on the daily operations report. It shows a
 * short description, then a horizontally scrolling row of three chips. The function returns a
 * LazyItemScope lambda instead of drawing UI itself, so the caller passes it in as item content.
 * The first chip opens a dropdown of every ReportModule and passes the chosen one to onSwitchTab.
 * The other two chips show the date and branch text exactly as given.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate200
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500

/**
 * The returned lambda captures these parameters. Nothing here computes or formats them, so an
 * empty string shows as an empty chip.
 */
@Composable
internal fun DailyOperationsItemContent(
    onSwitchTab: (ReportModule) -> Unit,
    badgeDate: String,
    displayBranchName: String,
): @Composable
    LazyItemScope.() -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = "Daily cash inflows, disbursements, and branch liquidity summary.",
            color = Slate500,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 18.sp,
        )
        // The horizontal scroll lets the three chips run past the edge on narrow screens instead
        // of wrapping or being cut off.
        Row(
            modifier = Modifier
                .padding(top = 2.dp)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This state is held with remember inside the item, so the menu closes again if the
            // lazy list disposes the item after it scrolls out of view.
            var reportMenuExpanded by remember { mutableStateOf(false) }
            // Report selector that opens a menu for switching to another report module
            Box {
                // Tapping anywhere on the chip only sets the flag; the DropdownMenu below reads
                // that flag to decide whether it is open.
                Surface(
                    modifier = Modifier.clickable { reportMenuExpanded = true },
                    shape = RoundedCornerShape(4.dp),
                    color = Color(0xFFEFF6FF),
                    border = BorderStroke(1.dp, Color(0xFF0F2B48)),
                ) {
                    Text(
                        text = "Daily Operations",
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        color = Color(0xFF0F2B48),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // Dismissing the menu by tapping outside it or pressing back only clears the flag,
                // and no module is passed to onSwitchTab.
                DropdownMenu(
                    expanded = reportMenuExpanded,
                    onDismissRequest = { reportMenuExpanded = false },
                    modifier = Modifier.background(Color.White),
                ) {
                    // Every enum constant is listed, the current report included, and each is
                    // labelled with its declared name. On click the menu closes first and then
                    // onSwitchTab runs, so choosing Daily Operations still calls it.
                    ReportModule.values().forEach { module ->
                        DropdownMenuItem(
                            text = { Text(text = module.name, fontSize = 12.sp) },
                            onClick = {
                                reportMenuExpanded = false
                                onSwitchTab(module)
                            },
                        )
                    }
                }
            }
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Slate200),
            ) {
                Text(
                    text = badgeDate,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    color = Slate500,
                    fontSize = 11.sp,
                )
            }
            // Uses the same neutral style as the date chip, so the two read as plain info rather
            // than controls.
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Slate200),
            ) {
                Text(
                    text = displayBranchName,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    color = Slate500,
                    fontSize = 11.sp,
                )
            }
        }
    }
}
