/*
 * Describes one notification in which only id is non-null, with optional links to a loan
 * application, member, centre, group or expense.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * A notification built without an unread value counts as unread, because it defaults to true.
 */
data class Notification(
    val id: Long,
    val title: String?,
    val message: String?,
    val type: String?,
    val unread: Boolean? = true,
    val loanApplicationId: Long? = null,
    val loanStatus: String? = null,
    val memberId: Int? = null,
    val memberName: String? = null,
    val centreName: String? = null,
    val groupNumber: Int? = null,
    val expenseId: Long? = null,
    val triggeredByUsername: String? = null,
    val readAt: String? = null,
    val createdAt: String? = null
)
