/*
 * Shows the header row above a branch liquidity list, with a bold title and an info icon on the
 * left and a branch count on the right. The count comes only from the size of the list given to
 * the constructor. Content is an extension on LazyItemScope, so it can only be called from inside
 * a lazy list item.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitBranchLiquidity
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate400
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.Slate500
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Brand900

class BranchLiquidityHeaderItem(
    private val branchLiquidityList: List<CreditDebitBranchLiquidity>
) {

    @Composable
    fun LazyItemScope.Content() {
        // SpaceBetween pushes the title group to the start of the full-width row and the count to
        // its end.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Branch Liquidity", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Brand900)
                // The content description is null, so accessibility services treat the icon as
                // decoration.
                Icon(Icons.Outlined.Info, null, Modifier.size(15.dp), tint = Slate400)
            }
            // The plural suffix is added only when the size is above one: 3 gives "3 Branches", 1
            // gives "1 Branch", and an empty list gives "0 Branch".
            Text(
                "${branchLiquidityList.size} Branch${if (branchLiquidityList.size > 1) "es" else ""}",
                fontSize = 12.sp, color = Slate500, fontWeight = FontWeight.Medium
            )
        }
    }

}
