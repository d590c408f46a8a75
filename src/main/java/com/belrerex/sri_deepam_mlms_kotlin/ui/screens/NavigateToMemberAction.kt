/*
 * Binds a member to a navigation callback; invoking it passes on only that member's id.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member

internal class NavigateToMemberAction(
    private val onNavigateToMember: (Int) -> Unit,
    private val member: Member,
) : () -> Unit {
    override fun invoke() {
        onNavigateToMember(member.id)
    }
}
