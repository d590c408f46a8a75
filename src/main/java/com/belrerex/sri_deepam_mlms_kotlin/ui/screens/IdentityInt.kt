/*
 * Defines a file-private function value that returns its Int argument unchanged.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

private val IdentityInt: (Int) -> Int = { it }
