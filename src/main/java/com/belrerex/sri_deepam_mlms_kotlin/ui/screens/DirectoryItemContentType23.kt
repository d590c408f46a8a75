/*
 * Gives the same index-to-content-type lookup: contentType is applied to items[index], and an
 * index outside the list throws.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal class DirectoryItemContentType23<T>(
  private val contentType: (T) -> Any?,
  private val items: List<T>
) : Function1<Int, Any?> {
  public operator override fun invoke(index: Int): Any? = contentType(items[index])
}
