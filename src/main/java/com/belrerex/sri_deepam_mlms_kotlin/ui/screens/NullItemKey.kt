/*
 * A function object that ignores its argument and always returns null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

private object NullItemKey : (Any?) -> Any? {

    override fun invoke(it: Any?): Any? = null
}
