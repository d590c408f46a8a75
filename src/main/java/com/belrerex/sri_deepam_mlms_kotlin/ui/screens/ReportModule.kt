/*
 * Lists the report types the screen offers, each with the label and Material icon used to present
 * it.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CollectionsBookmark
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Today
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order sets entries order and ordinals, so reordering constants changes both.
 */
internal enum class ReportModule(val label: String, val icon: ImageVector) {
    COLLECTION("Collection Report", Icons.Default.CollectionsBookmark),
    MEMBERS("Master Report", Icons.Default.People),
    CREDIT_DEBIT("Credit & Debit", Icons.Default.ReceiptLong),
    DAILY_OPS("Daily Report", Icons.Default.Today),
    /**
     * Shares the Today icon with DAILY_OPS, so only the label tells these two modules apart.
     */
    DAILY_COLLECTIONS("Daily Report · Collections", Icons.Default.Today),
    REPAYMENT("Repayment Report", Icons.Default.CalendarMonth),
    DISBURSEMENT("Disbursement Report", Icons.Default.TrendingUp),
}
