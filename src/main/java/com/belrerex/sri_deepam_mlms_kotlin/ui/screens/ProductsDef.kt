/*
 * Fetches the loan products from apiService and lets any exception reach the caller.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

internal suspend fun productsDef(apiService: ApiService) : List<LoanProduct> {

return apiService.getLoanProducts()

}
