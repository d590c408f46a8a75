package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

// Maps a list index to the key of the item at that position.
class ItemsKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws if index is outside items; callers must pass indices within the list.
     */
    override fun invoke(index: Int) = key(items[index])
}
