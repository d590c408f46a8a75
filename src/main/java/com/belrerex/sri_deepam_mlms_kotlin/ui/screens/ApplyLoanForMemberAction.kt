/*
 * Binds one member to a callback, giving a no-argument action that hands that member over when
 * invoked.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member

internal class ApplyLoanForMemberAction(
    private val onApplyLoanForMember: (Member) -> Unit,
    private val member: Member,
) : () -> Unit {
    override fun invoke() {
        onApplyLoanForMember(member)
    }
}
