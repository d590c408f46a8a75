/*
 * Supplies the content of one lazy-list item: a white bordered card saying no expenses were found,
 * with a receipt icon, a bold heading and a hint line. The filter count is fixed at construction
 * and only decides which hint appears. The LazyItemScope argument fits the item-content signature
 * and is never read.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextSecondary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SlateTextMuted
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BrandNavy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.CardBorderColor

internal class ExpensesEmptyStateItem(
    private val activeFilterCount: Int,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Full-width card with 16dp rounded corners and a 1dp border in the theme's card border
        // colour.
        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = Color.White, border = BorderStroke(1.dp, CardBorderColor)) {
            // Centres the icon and both texts horizontally inside 32dp of padding on every side.
            Column(modifier = Modifier.fillMaxWidth().padding(32.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                // Decorative icon: a null contentDescription keeps screen readers from announcing
                // it.
                Icon(imageVector = Icons.Default.ReceiptLong, contentDescription = null, modifier = Modifier.size(48.dp), tint = SlateTextMuted)
                Spacer(modifier = Modifier.height(12.dp))
                Text(text = "No expenses found", color = BrandNavy, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(4.dp))
                // Any count above zero, such as 2 active filters, gives the filter hint; zero or a
                // negative count gives the no-records message.
                Text(
                    text = if (activeFilterCount > 0) "Try adjusting your filters" else "No expense records submitted yet",
                    color = SlateTextSecondary,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
