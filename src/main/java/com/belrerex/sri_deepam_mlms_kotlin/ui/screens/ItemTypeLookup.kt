package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

/**
 * Item content-type lambda: maps an item index to the content type
 * computed for that item.
 */
private class ItemTypeLookup(
    private val contentType: (Branch) -> Any?,
    private val items:       List<Branch>
) : (Int) -> Any? {
    /**
     * The index must be valid for items, or the list access throws before contentType runs.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
