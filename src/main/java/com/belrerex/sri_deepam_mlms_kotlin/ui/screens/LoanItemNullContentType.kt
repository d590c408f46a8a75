/*
 * Ignores its argument and always returns null as content type.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal object LoanItemNullContentType : (Any?) -> Nothing? {

    override operator fun invoke(it: Any?): Nothing? {

        return null

    }

}
