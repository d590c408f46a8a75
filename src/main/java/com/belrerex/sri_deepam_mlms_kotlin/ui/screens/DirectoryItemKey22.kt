/*
 * Maps a list index to that item's non-null key by applying key to items[index], so an index
 * outside the list throws.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal class DirectoryItemKey22<T>(
  private val key: (T) -> Any,
  private val items: List<T>
) : Function1<Int, Any> {
  public operator override fun invoke(index: Int): Any = key(items[index])
}
