/*
 * Maps a lazy list index to the key of the item at that index.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

class ItemKeyFunction(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
