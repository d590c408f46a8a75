package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

// Maps a list index to the key of the item at that index.
class ExpenseItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Throws if index falls outside items, so items must match the list's item count.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
