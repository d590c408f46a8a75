/*
 * Turns a per-item content-type function into a lookup by position in the item list.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

private class ItemContentTypeAt(
    private val items: List<Any?>,
    private val contentType: (Any?) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
