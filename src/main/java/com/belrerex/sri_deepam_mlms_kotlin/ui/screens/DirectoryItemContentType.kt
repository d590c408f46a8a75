/*
 * Turns a per-item contentType function into an index lookup by applying it to items[index], so an
 * index outside the list throws.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal class DirectoryItemContentType<T>(
  private val contentType: (T) -> Any?,
  private val items: List<T>
) : Function1<Int, Any?> {
  public operator override fun invoke(index: Int): Any? = contentType(items[index])
}
