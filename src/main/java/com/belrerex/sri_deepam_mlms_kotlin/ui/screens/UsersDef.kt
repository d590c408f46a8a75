/*
 * Fetches the user list; unlike the staff fetch, exceptions propagate to the caller.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService

internal suspend fun usersDef(api: ApiService): List<User> = api.getUsers()
