/*
 * A key function that ignores its item and always returns null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

private val NullKeyLambda: (Any?) -> Any? = { null }
