/*
 * Module-internal record of one numbered schedule row, holding its due date as text and seven
 * Double amounts.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

internal data class ProductScheduleRow(
    val no: Int,
    val dueDate: String,
    val opening: Double,
    val interest: Double,
    val principal: Double,
    val loanDue: Double,
    val sd: Double,
    val totalWeekly: Double,
    val closing: Double
)
