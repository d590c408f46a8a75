package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

// Default content type for list items: none.
object ItemsNullContentType : (Any?) -> Nothing? {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(it: Any?) = null
}
