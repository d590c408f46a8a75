/*
 * Holds a single employee code string, which cannot be null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class EmployeeCodeResponse(
    val employeeCode: String,
)
