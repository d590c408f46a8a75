// Part of the stand-in for the app's REST server (tests and local runs only).
// In-app notifications: State.audit raises one for each staff user concerned by a workflow event
// (the actor excepted, other branches' users left out); each user reads and clears their own.
package stubs.backend

data class Notification(
    val id: Long, val recipientUsername: String, val title: String?, val message: String?, val type: String?,
    var unread: Boolean? = true, val loanApplicationId: Long? = null, val loanStatus: String? = null,
    val memberId: Int? = null, val memberName: String? = null, val centreName: String? = null,
    val groupNumber: Int? = null, val expenseId: Long? = null, val triggeredByUsername: String? = null,
    var readAt: String? = null, val createdAt: String? = null
)

/** The notification type each audited action raises; other actions raise none. */
private val RAISED = mapOf(
    "SUBMIT_LOAN_APPLICATION" to "MANAGER_APPLIED", "RECOMMEND_LOAN_APPLICATION" to "ASSISTANT_VERIFIED",
    "APPROVE_LOAN_APPLICATION" to "BRANCH_APPROVED", "REJECT_LOAN_APPLICATION" to "MANAGER_REJECTED",
    "ENROLL_MEMBER" to "MEMBER_ENROLLED", "CREATE_EXPENSE" to "EXPENSE_RECORDED",
    "RECORD_COLLECTION" to "COLLECTION_RECORDED", "EOD_CLOSE" to "EOD_CLOSED"
)

/** Called by State.audit after each audited action. */
fun State.notifyFor(actor: String, action: String, entityId: Long, details: String) {
    val type = RAISED[action] ?: return
    val app = loanApplications.find { action.endsWith("LOAN_APPLICATION") && it.id.toLong() == entityId }
    val member = member(app?.memberId ?: entityId.toInt().takeIf { action == "ENROLL_MEMBER" })
    val expense = expenses.find { action == "CREATE_EXPENSE" && it.id == entityId }
    val branchId = member?.branchId?.toLong() ?: expense?.branchId
    val title = type.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
    for (u in users.filter { it.username != actor && (branchId == null || it.branchId == null || it.branchId!!.toLong() == branchId) }) {
        notifications.add(
            Notification(
                (notifications.maxOfOrNull { it.id } ?: 0L) + 1, u.username, title, details, type,
                loanApplicationId = app?.id?.toLong(), loanStatus = app?.status, memberId = member?.id,
                memberName = member?.name, centreName = centre(member?.centreId)?.name,
                groupNumber = group(member?.groupId)?.groupNumber, expenseId = expense?.id,
                triggeredByUsername = actor, createdAt = now()
            )
        )
    }
}

fun notificationsRoutes(s: State): List<Route> {
    fun mine(c: Call) = s.notifications.filter { it.recipientUsername == c.username }
    fun setRead(n: Notification, read: Boolean) {
        n.unread = !read
        n.readAt = if (read) n.readAt ?: now() else null
    }
    fun one(c: Call) = mine(c).find { it.id == c.pathInt("id").toLong() } ?: throw ApiError(404, "Notification not found")
    val done = mapOf("message" to "OK")

    return listOf(
        Route("GET", "notifications/me") { c ->
            val list = mine(c).sortedByDescending { it.id }
            mapOf("unreadCount" to list.count { it.unread == true }, "notifications" to list)
        },
        Route("PATCH", "notifications/{id}/read") { c -> setRead(one(c), true); done },
        Route("PATCH", "notifications/{id}/unread") { c -> setRead(one(c), false); done },
        Route("PATCH", "notifications/{id}/toggle-read") { c -> one(c).let { setRead(it, it.unread == true) }; done },
        Route("PATCH", "notifications/read-all") { c -> mine(c).forEach { setRead(it, true) }; done },
        Route("DELETE", "notifications/clear-all") { c -> s.notifications.removeAll { it.recipientUsername == c.username }; done },
    )
}
