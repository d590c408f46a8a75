package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

// Maps a list index to the content type of the item at that index.
class ExpenseItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Like ExpenseItemsKey, index must be within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
