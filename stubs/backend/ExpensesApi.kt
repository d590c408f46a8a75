// Part of the stand-in for the app's REST server (tests and local runs only).
// Expenses: one by id, recording one (multipart: the ExpenseRequest JSON as "request", an optional
// bill file kept under /uploads/expenses/) and verifying a pending one.
package stubs.backend

import com.google.gson.JsonSyntaxException
import java.time.LocalDate
import java.time.format.DateTimeParseException

private class ExpenseRequest(
    val branchId: Long? = null, val category: String? = null, val amount: Double? = null,
    val description: String? = null, val expenseDate: String? = null
)
private class ExpenseVerifyRequest(val status: String? = null, val remarks: String? = null)

private fun expenseOf(s: State, c: Call): Expense {
    val id = c.pathInt("id").toLong()
    return s.expenses.find { it.id == id } ?: throw ApiError(404, "Expense not found: $id")
}

fun expensesRoutes(s: State): List<Route> = listOf(
    Route("GET", "expenses/{id}") { c -> s.viewExpense(expenseOf(s, c)) },
    Route("POST", "expenses") { c ->
        val parts = parseMultipart(c.exchange.requestHeaders.getFirst("Content-Type"), c.body)
        val json = parts.find { it.name == "request" } ?: throw ApiError(400, "The request part is required")
        val req = try {
            gson.fromJson(String(json.bytes, Charsets.UTF_8), ExpenseRequest::class.java)
        } catch (e: JsonSyntaxException) {
            null
        } ?: throw ApiError(400, "Malformed request part")
        val branch = s.branch(req.branchId) ?: throw ApiError(400, "Branch not found: ${req.branchId}")
        if (req.category.isNullOrBlank()) throw ApiError(400, "Category is required")
        val amount = req.amount ?: throw ApiError(400, "Amount is required")
        if (amount <= 0) throw ApiError(400, "Amount must be positive")
        val date = req.expenseDate?.takeIf { it.isNotBlank() }?.let {
            try { LocalDate.parse(it) } catch (e: DateTimeParseException) { throw ApiError(400, "Invalid expenseDate (expected yyyy-MM-dd): $it") }
        } ?: LocalDate.now()
        val id = (s.expenses.maxOfOrNull { it.id } ?: 0L) + 1
        val bill = parts.find { it.name == "bill" && it.filename != null }
        val billUrl = bill?.let {
            if (it.bytes.isEmpty()) throw ApiError(400, "The bill file is empty")
            val safeName = it.filename!!.substringAfterLast('/').replace(Regex("[^A-Za-z0-9._-]"), "_").ifEmpty { "bill" }
            "/uploads/expenses/$id-$safeName".also { url -> s.files[url] = StoredFile(it.contentType ?: "application/octet-stream", it.bytes) }
        }
        val expense = Expense(
            id = id, branchId = branch.id.toLong(), category = req.category.trim().uppercase(), amount = money(amount),
            description = req.description?.trim(), billUrl = billUrl, expenseDate = date.toString(),
            enteredByUsername = c.username, status = "PENDING", createdAt = now()
        )
        s.expenses.add(expense)
        s.audit(c.username, "CREATE_EXPENSE", "EXPENSE", id, "Recorded ${expense.category} expense of ${expense.amount} for ${branch.name}")
        s.viewExpense(expense)
    },
    Route("PATCH", "expenses/{id}/verify") { c ->
        val expense = expenseOf(s, c)
        if (s.user(c.username)?.role == "FIELD_MANAGER") throw ApiError(403, "Field managers cannot verify expenses")
        val req = c.json(ExpenseVerifyRequest::class.java)
        val status = req.status?.trim()?.uppercase()
        if (status != "APPROVED" && status != "REJECTED") throw ApiError(400, "status must be APPROVED or REJECTED")
        if (expense.status != "PENDING") throw ApiError(400, "Expense ${expense.id} is already ${expense.status}")
        if (status == "REJECTED" && req.remarks.isNullOrBlank()) throw ApiError(400, "Remarks are required when rejecting an expense")
        expense.status = status
        expense.remarks = req.remarks?.trim()?.ifEmpty { null }
        expense.approvedByUsername = c.username
        expense.approvedAt = now()
        s.audit(c.username, "VERIFY_EXPENSE", "EXPENSE", expense.id, "$status expense ${expense.id}")
        s.viewExpense(expense)
    },
)
