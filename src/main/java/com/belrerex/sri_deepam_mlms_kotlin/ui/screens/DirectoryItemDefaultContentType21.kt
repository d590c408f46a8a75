/*
 * A content-type function that ignores its argument and returns null for every item.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal object DirectoryItemDefaultContentType21 : Function1<Any?, Void?> {
  public override operator fun invoke(it: Any?): Void? {
    return null
  }
}
