/*
 * One audit entry with its actor, branch, action, affected entity and time; every field except id
 * may be null.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

data class AuditLogModel(
    val id: Long,
    val actorUsername: String?,
    val branchName: String?,
    val action: String?,
    val entityType: String?,
    val entityId: Long?,
    val details: String?,
    val createdAt: String?,
    val actorRole: String? = null
)
