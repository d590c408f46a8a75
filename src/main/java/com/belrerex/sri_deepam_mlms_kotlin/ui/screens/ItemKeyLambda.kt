/*
 * Adapts a key function on rows to take an index by reading items[index] first, so the index must
 * be in range.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionEfficiencyRow

private class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<CollectionEfficiencyRow>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? =
        key(items[index])
}
