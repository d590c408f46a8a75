/*
 * Maps a pair of strings to its second element.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal object PairSecond : (Pair<String, String>) -> String { override fun invoke(it: Pair<String, String>) = it.second }
