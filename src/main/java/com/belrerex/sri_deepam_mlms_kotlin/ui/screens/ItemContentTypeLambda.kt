/*
 * Adapts a content-type function on rows into one on indexes by looking up items[index] first, so
 * an out-of-range index throws.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionEfficiencyRow

private class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<CollectionEfficiencyRow>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
