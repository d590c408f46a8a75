/*
 * Content-type lambda that gives null for every input.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

public object DailyCollectionDefaultContentType : (Any?) -> Any? {
  override fun invoke(it: Any?): Any? = null
}
