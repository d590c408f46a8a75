/*
 * Wraps a content-type function that takes a loan application so it can be called with a list
 * index, by looking up that index in the list.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication

internal class LoanItemContentType(

    private val contentType: (Any?) -> Any?,

    private val items: List<LoanApplication>

) : (Int) -> Any? {

    override fun invoke(index: Int) = contentType(items[index])

}
