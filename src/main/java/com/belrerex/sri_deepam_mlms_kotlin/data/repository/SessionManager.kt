/*
 * Keeps the logged-in user's token, username, role, branch id and staff name in a private
 * SharedPreferences file, plus per-version flags for a seen update notice. Writes use apply(), so
 * later reads see them at once while disk writes happen in the background; RetrofitClient reads
 * the token per request and calls clearSession on a 401.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.repository

import android.content.Context
import android.content.SharedPreferences

class SessionManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("mlms_prefs", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_TOKEN = "mlms_token"
        private const val KEY_USERNAME = "mlms_username"
        private const val KEY_ROLE = "mlms_role"
        private const val KEY_BRANCH_ID = "mlms_branch_id"
        private const val KEY_STAFF_NAME = "mlms_staff_name"
    }

    fun saveSession(token: String, username: String, role: String, branchId: Int?, staffName: String?) {
        prefs.edit().apply {
            putString(KEY_TOKEN, token)
            putString(KEY_USERNAME, username)
            putString(KEY_ROLE, role)
            // Null optional fields are removed rather than left in place, so a new login never
            // inherits the previous user's branch or staff name.
            if (branchId != null) {
                putInt(KEY_BRANCH_ID, branchId)
            } else {
                remove(KEY_BRANCH_ID)
            }
            if (staffName != null) {
                putString(KEY_STAFF_NAME, staffName)
            } else {
                remove(KEY_STAFF_NAME)
            }
            apply()
        }
    }

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)
    fun getUsername(): String? = prefs.getString(KEY_USERNAME, null)
    fun getRole(): String? = prefs.getString(KEY_ROLE, null)
    fun getStaffName(): String? = prefs.getString(KEY_STAFF_NAME, null)
    
    fun getBranchId(): Int? {
        // -1 is the absent marker, so a branch id saved as -1 reads back as null.
        val bid = prefs.getInt(KEY_BRANCH_ID, -1)
        return if (bid == -1) null else bid
    }

    fun hasSeenUpdate(versionCode: Int): Boolean {
        return prefs.getBoolean("has_seen_update_$versionCode", false)
    }

    fun markUpdateSeen(versionCode: Int) {
        prefs.edit().putBoolean("has_seen_update_$versionCode", true).apply()
    }

    /**
     * clear() also drops the has_seen_update flags, so after logout any update notice counts as
     * unseen again.
     */
    fun clearSession() {
        prefs.edit().clear().apply()
    }
}
