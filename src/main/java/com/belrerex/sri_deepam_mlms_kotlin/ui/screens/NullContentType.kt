package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

/** Default content type for lazy list items: every item gets a null content type. */
object NullContentType : Function1<Any?, Nothing?> {
    /**
     * Null content type puts every item in one shared reuse pool.
     */
    override fun invoke(it: Any?): Nothing? = null
}
