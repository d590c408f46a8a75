/*
 * Draws the header block of a member list: a row showing how many member targets it was given,
 * followed by a search box bound to a shared query state. The class only holds the query state and
 * the target list passed in, and Content is an extension on LazyItemScope, so it is called from
 * inside a lazy list item. Typing writes each edit into the query state, and the trailing clear
 * button from MemberSearchIcon resets that same state, so both paths change the one value that any
 * reader of the query sees.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy

internal class MemberItemContent(
    private val memberSearchQuery: MutableState<String>,
    private val displayedMemberTargets: List<CollectionTarget>
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 2.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The count is the size of the list as passed in, so it changes only when the caller
            // builds this with a new list; for example, three targets show MEMBERS (3).
            Text(
                text = "MEMBERS (${displayedMemberTargets.size})",
                color = Color(0xFF64748B),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.4.sp
            )
            Text(
                text = "Member-Wise View",
                color = Navy,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // The field is controlled: it displays the state's value and onValueChange stores every
        // edit, so without that write the typed characters would never appear.
        OutlinedTextField(
            value = memberSearchQuery.value,
            onValueChange = { memberSearchQuery.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            placeholder = { Text("Search members") },
            leadingIcon = {
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = "Search members"
                )
            },
            trailingIcon = {
                MemberSearchIcon(memberSearchQuery).Content()
            },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                focusedBorderColor = Navy,
                unfocusedBorderColor = Color(0xFFE2E8F0)
            )
        )
    }
}
