package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch

/**
 * Item-key lambda: maps an item index to the key computed for that item.
 */
private class ItemKeyLookup(
    private val key: (Branch) -> Any?,
    private val items: List<Branch>,
): (Int) -> Any?  {
  /**
   * Throws IndexOutOfBoundsException when i is outside items; the index must come from this same
   * list.
   */
  override fun invoke(i: Int): Any? = key(items[i])
}
