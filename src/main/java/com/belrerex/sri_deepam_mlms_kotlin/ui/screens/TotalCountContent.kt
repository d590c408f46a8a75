/*
 * Draws the body of a summary card as a composable lambda. A header row puts a "TOTAL RECORDED"
 * label on the left and a pill-shaped badge on the right, followed by a 10 dp gap and then
 * totalCount in large bold text.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextSecondary

/**
 * totalCount is fixed at construction, so showing a different number needs a new instance.
 */
internal class TotalCountContent(private val totalCount: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // SpaceBetween spreads the children only if the column gets more height than they need;
        // otherwise they simply stack.
        Column(
                modifier = Modifier.padding(14.dp),
                verticalArrangement = Arrangement.SpaceBetween,
        ) {
            // fillMaxWidth plus SpaceBetween pushes the label and the badge to opposite edges, and
            // CenterVertically lines up their centers.
            Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                        text = "TOTAL RECORDED",
                        color = SlateTextSecondary,
                        fontSize = 10.5.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.5.sp,
                )
                // RoundedCornerShape(50) means 50 percent of the shorter side, so the ends become
                // full semicircles and the badge draws as a pill.
                Surface(
                        shape = RoundedCornerShape(50),
                        color = Color(0xFFE0E7FF),
                        border = BorderStroke(
                                width = 1.dp,
                                color = Color(0xFFC7D2FE),
                        ),
                        content = asComposable(),
                )
            }
            Spacer(Modifier.height(10.dp))
            // The string template calls toString on the Int, so 1234 shows as "1234" with no
            // grouping separator; the negative letter spacing pulls the digits closer together.
            Text(
                    text = "$totalCount",
                    color = SlateTextPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = (-0.5).sp,
            )
        }
    }
}
