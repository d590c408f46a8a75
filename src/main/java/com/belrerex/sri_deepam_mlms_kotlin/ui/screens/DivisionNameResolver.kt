/*
 * Wraps getDivisionNameForManager, so callers supply only id and uname while the Context stays
 * fixed from construction.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context

class DivisionNameResolver(private val context: Context) {
    operator fun invoke(id: Int, uname: String?): String =
        getDivisionNameForManager(context, id, uname)
}
