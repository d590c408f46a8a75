/*
 * Immutable pair of an integer id and its label, compared on both fields.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

data class DropdownOption(val id: Int, val label: String)
