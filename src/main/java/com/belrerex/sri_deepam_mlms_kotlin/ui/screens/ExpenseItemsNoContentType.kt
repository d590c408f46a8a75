package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

// Default content type for list items: none.
object ExpenseItemsNoContentType : (Any?) -> Any? {
    /**
     * Returning null puts every item in one shared content type.
     */
    override fun invoke(it: Any?): Any? = null
}
