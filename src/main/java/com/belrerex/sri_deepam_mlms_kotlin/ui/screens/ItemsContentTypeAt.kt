package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

// Maps a list index to the content type of the item at that position.
class ItemsContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws if index is outside items, the same as for keys.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
