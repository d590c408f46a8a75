/*
 * Renders one centre as a full-width, clickable, rounded Surface inside a lazy list item. The
 * click handler and the content are separate callable classes. The handler is given only the
 * selected-group state and the content only the centre, so a click never passes the centre itself.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate100

internal class GroupDetailCentreRow(
    private val selectedGroup: MutableState<Group?>,
    private val centre: Centre,
) : (@Composable (LazyItemScope) -> Unit) {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val modifier = Modifier.fillMaxWidth()
        // Keyed on selectedGroup, so the same click object is reused across recompositions until
        // the state holder itself changes.
        val onClick = remember(selectedGroup) { GroupDetailCentreRowClick(selectedGroup = selectedGroup) }
        val clickableModifier = modifier.clickable(onClick = onClick)
        val shape = RoundedCornerShape(size = 10.dp)
        val color = Slate100
        // Unlike the click handler, this is not remembered, so a new content object is built on
        // every recomposition.
        val content = GroupDetailCentreRowContent(centre = centre)
        Surface(
            modifier = clickableModifier,
            shape = shape,
            color = color,
            content = content,
        )
    }
}
