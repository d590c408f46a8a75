/*
 * Formats a centre as "name (code)", using its id in place of a null code.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre

object CentreLabel : Function1<Centre, String> {
    override fun invoke(centre: Centre): String {
        val code = centre.code
        return centre.name + " (" + (code ?: centre.id) + ")"
    }
}
