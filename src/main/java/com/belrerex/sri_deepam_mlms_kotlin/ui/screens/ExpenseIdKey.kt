/*
 * Stateless singleton that maps an expense to its id, for use as a key.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.ExpenseResponse

internal object ExpenseIdKey : (ExpenseResponse) -> Any {
    override fun invoke(it: ExpenseResponse): Any = it.id
}
