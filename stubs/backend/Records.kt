// Part of the stand-in for the app's REST server (tests and local runs only).
// Records kept in memory. JSON field names match the app's data/model classes; fields the app
// computes from other records (names, counts, balances) are filled in by State.view* before sending.
package stubs.backend

data class Branch(
    var id: Int = 0,
    var name: String = "",
    var code: String = "",
    var address: String? = null,
    var status: String? = "ACTIVE",
    var createdAt: String? = null,
    var region: String? = null
)

/** A login account. password is test data and never sent back. */
data class UserAccount(
    var id: Int = 0,
    var username: String = "",
    var password: String = "",
    var role: String = "",
    var status: String? = "ACTIVE",
    var branchId: Int? = null,
    var divisionBranchIds: MutableList<Int> = ArrayList()
)

data class Staff(
    var id: Int = 0,
    var name: String = "",
    var employeeCode: String? = null,
    var designation: String? = null,
    var contactNumber: String? = null,
    var address: String? = null,
    var age: Int? = null,
    var gender: String? = null,
    var dob: String? = null,
    var maritalStatus: String? = null,
    var husbandOrFatherName: String? = null,
    var emergencyContactNumber: String? = null,
    var aadhaarProvided: Boolean? = null,
    var userId: Int? = null,
    var username: String? = null,
    var role: String? = null,
    var branchId: Int? = null,
    var branchName: String? = null
)

data class Centre(
    var id: Int = 0,
    var name: String = "",
    var code: String = "",
    var collectionDay: String? = null,
    var centreTime: String? = null,
    var memberCapacity: Int? = null,
    var maxGroups: Int? = null,
    var fieldManagerStaffId: Int? = null,
    var fieldManagerName: String? = null,
    var status: String? = "ACTIVE",
    var branchId: Int? = null,
    var branchName: String? = null,
    var remarks: String? = null
)

data class Group(
    var id: Int = 0,
    var groupNumber: Int? = null,
    var maxMembers: Int? = null,
    var status: String? = "ACTIVE",
    var centreId: Int? = null
)

/** branchName, centreName, groupNumber and displayMemberCode are derived from the ids. */
data class Member(
    var id: Int = 0,
    var name: String = "",
    var memberCode: String? = null,
    var displayMemberCode: String? = null,
    var age: Int? = null,
    var dob: String? = null,
    var gender: String? = null,
    var maritalStatus: String? = null,
    var husbandOrFatherName: String? = null,
    var mobile: String? = null,
    var address: String? = null,
    var occupation: String? = null,
    var nomineeName: String? = null,
    var nomineeRelation: String? = null,
    var status: String? = "PENDING_KYC",
    var branchId: Int? = null,
    var branchName: String? = null,
    var centreId: Int? = null,
    var centreName: String? = null,
    var groupId: Int? = null,
    var groupNumber: Int? = null,
    var aadhaarNumber: String? = null,
    var photoUrl: String? = null
)

data class SavingsAccount(
    var memberId: Int = 0,
    var currentBalance: Double? = 0.0
)

data class LoanProduct(
    var id: Int = 0,
    var name: String? = null,
    var amount: Double? = null,
    var cycleNumber: Int? = 1,
    var interestOrServiceCharge: Double? = 0.0,
    var processingFeePercent: Double? = 0.0,
    var preClosureChargePercent: Double? = 0.0,
    var preClosureChargeAmount: Double? = 0.0,
    var installmentCount: Int? = null,
    var repaymentFrequency: String? = "WEEKLY",
    var status: String? = "ACTIVE",
    var savingsDepositAmount: Double? = 100.0,
    var insuranceAmount: Double? = 0.0,
    var interestCalculationMethod: String? = "CUSTOM_SCHEDULE",
    var installmentSchedule: String? = null
)

/** Member, product, branch/centre/group and field manager names are derived on output. */
data class LoanApplication(
    var id: Int = 0,
    var memberId: Int? = null,
    var memberCode: String? = null,
    var displayMemberCode: String? = null,
    var memberName: String? = null,
    var loanProductId: Int? = null,
    var loanProductName: String? = null,
    var requestedAmount: Double? = null,
    var recommendedAmount: Double? = null,
    var approvedAmount: Double? = null,
    var processingFee: Double? = null,
    var installmentCount: Int? = null,
    var purpose: String? = null,
    var status: String? = null,
    var branchId: Int? = null,
    var branchName: String? = null,
    var centreId: Int? = null,
    var centreName: String? = null,
    var groupId: Int? = null,
    var groupNumber: Int? = null,
    var createdByUserId: Int? = null,
    var createdByUsername: String? = null,
    var fieldManagerStaffId: Int? = null,
    var fieldManagerName: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var disbursedAt: String? = null,
    var giftAmount: Double? = null,
    var giftPurpose: String? = null,
    var insuranceAmount: Double? = null
)

/**
 * A disbursed loan. amountRepaid (stand-in only) is the total collected so far; the schedule,
 * outstanding balance and paid count are computed from it, the product and disbursedAt.
 */
data class Loan(
    var id: Int = 0,
    var applicationId: Int? = null,
    var memberId: Int? = null,
    var memberCode: String? = null,
    var displayMemberCode: String? = null,
    var memberName: String? = null,
    var centreName: String? = null,
    var groupNumber: Int? = null,
    var loanProductId: Int? = null,
    var loanProductName: String? = null,
    var disbursedAmount: Double? = null,
    var disbursedAt: String? = null,
    var status: String? = "ACTIVE",
    var voucherNumber: String? = null,
    var outstandingBalance: Double? = 0.0,
    var preClosureChargePercent: Double? = 0.0,
    var preClosureChargeAmount: Double? = 0.0,
    var totalInstallments: Int? = null,
    var paidInstallments: Int? = 0,
    var amountRepaid: Double = 0.0
)

data class RepaymentInstallment(
    val principalAmount: Double?,
    val interestAmount: Double?,
    val savingsDepositAmount: Double?,
    val id: Int,
    val scheduleId: Int?,
    val installmentNumber: Int?,
    val dueDate: String?,
    val dueAmount: Double?,
    val paidAmount: Double?,
    val overdueAmount: Double?,
    val totalInstallments: Int?,
    val balanceAmount: Double?,
    val status: String?
)

data class RepaymentSchedule(
    val branchId: Long?,
    val branchName: String?,
    val centreId: Long?,
    val centreName: String?,
    val groupId: Long?,
    val disbursedAt: String?,
    val loanEndDate: String?,
    val id: Int,
    val loanId: Int?,
    val memberId: Int?,
    val memberCode: String?,
    val displayMemberCode: String?,
    val memberName: String?,
    val totalWeeks: Int?,
    val weeklyInstallmentAmount: Double?,
    val outstandingBalance: Double?,
    val status: String?,
    val installments: List<RepaymentInstallment>?
)

data class OverdueRecord(
    val id: Int,
    val installmentId: Int,
    val installmentNumber: Int,
    val loanId: Int,
    val memberId: Int,
    val memberCode: String?,
    val memberName: String?,
    val branchId: Int?,
    val branchName: String?,
    val centreId: Int?,
    val centreName: String?,
    val dueDate: String?,
    val overdueAmount: Double,
    val daysOverdue: Int,
    val detectedAt: String?
)

data class Expense(
    var id: Long = 0,
    var branchId: Long = 0,
    var branchName: String? = null,
    var category: String = "",
    var amount: Double = 0.0,
    var description: String? = null,
    var billUrl: String? = null,
    var expenseDate: String? = null,
    var enteredByUsername: String? = null,
    var status: String = "PENDING",
    var approvedByUsername: String? = null,
    var approvedAt: String? = null,
    var remarks: String? = null,
    var createdAt: String? = null
)

/** A branch fund account; the report's currentBalance is computed from loans and expenses. */
data class FundAccount(
    var id: Long = 0,
    var branchId: Long = 0,
    var accountType: String = "CASH",
    var openingBalance: Double = 0.0
)

data class FundBalanceRow(
    val fundAccountId: Long,
    val branchId: Long?,
    val branchName: String?,
    val accountType: String?,
    val openingBalance: Double?,
    val currentBalance: Double?
)

data class KycDocument(
    var id: Int = 0,
    var memberId: Int = 0,
    var docType: String? = null,
    var documentNumber: String? = null,
    var fileUrl: String? = null,
    var reviewStatus: String? = "PENDING",
    var uploadedAt: String? = null,
    var reviewRemarks: String? = null,
    var reviewedByUsername: String? = null,
    var reviewedAt: String? = null
)

data class AuditLog(
    var id: Long = 0,
    var actorUsername: String? = null,
    var branchName: String? = null,
    var action: String? = null,
    var entityType: String? = null,
    var entityId: Long? = null,
    var details: String? = null,
    var createdAt: String? = null,
    var actorRole: String? = null
)

/** An uploaded file, served back without auth under its URL path. */
class StoredFile(val contentType: String, val bytes: ByteArray)
