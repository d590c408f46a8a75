/*
 * Fetches the branch list from the API service; any exception reaches the caller unchanged.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

private suspend fun branchesDef(api: ApiService): List<Branch> = api.getBranches()
