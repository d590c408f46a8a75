/*
 * Supplies a member's id as the key for a list item.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member

internal object MemberIdKey : (Member) -> Any {
    override fun invoke(m: Member): Any = m.id
}
