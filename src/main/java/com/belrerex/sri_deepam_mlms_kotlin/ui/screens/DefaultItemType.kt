package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

/**
 * Default content type for LazyRow items: every item gets `null`.
 */
internal object DefaultItemType : (Any?) -> Nothing? {
    /**
     * Returning null for every item puts all items in one content type.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Nothing? = null
}
