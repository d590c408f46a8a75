package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal object LoanItemIndexTwo : (Int) -> Int {

    /**
     * Identity mapping; the position is returned unchanged.
     */
    override fun invoke(index: Int): Int {

        return index

    }

}
