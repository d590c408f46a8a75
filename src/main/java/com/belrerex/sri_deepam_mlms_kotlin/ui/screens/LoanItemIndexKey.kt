/*
 * Uses each list index directly as that item's key.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal object LoanItemIndexKey : (Int) -> Int {

    override fun invoke(index: Int) = index

}
