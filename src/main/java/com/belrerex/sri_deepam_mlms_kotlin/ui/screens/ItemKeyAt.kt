/*
 * Turns a per-item key function into a lookup by position in the list.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

private class ItemKeyAt(
    private val items: List<Any?>,
    private val key: (Any?) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
