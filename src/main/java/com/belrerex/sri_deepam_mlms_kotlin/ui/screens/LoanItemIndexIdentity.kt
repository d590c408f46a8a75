/*
 * Returns each list index unchanged, as its own identity.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal object LoanItemIndexIdentity : (Int) -> Int {

    override fun invoke(index: Int): Int {

        return index

    }

}
