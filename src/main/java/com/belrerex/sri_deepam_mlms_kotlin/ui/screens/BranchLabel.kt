/*
 * Formats a branch as its name, then its code in parentheses.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

object BranchLabel : (Branch) -> String {
    override fun invoke(it: Branch) = "${it.name} (${it.code})"
}
