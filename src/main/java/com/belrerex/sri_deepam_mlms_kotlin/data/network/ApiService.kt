/*
 * Declares the Retrofit contract for the app's backend REST API, from login and user
 * administration to branches, centres, groups, members, KYC, loans, collections, expenses, funds,
 * end-of-day, notifications, reports and audit logs. Retrofit generates the implementation from
 * these annotations. @Path values are substituted into the relative URL, non-null @Query values
 * are appended and null ones are dropped, and @Body objects go through the configured converter.
 * Responses are decoded into model types, or handed back undecoded as okhttp3.ResponseBody where
 * the caller only needs success. The interface holds no state, so calls are independent and may
 * run in any order; because they are suspend functions, they must be called from a coroutine.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.network

import com.belrerex.sri_deepam_mlms_kotlin.data.model.AppVersionInfo
import com.belrerex.sri_deepam_mlms_kotlin.data.model.AuditLogModel
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Branch
import com.belrerex.sri_deepam_mlms_kotlin.data.model.BranchRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashBookEntryRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashHandoverRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CashHandoverResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Centre
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreCollectionSummaryRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CentreRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Collection
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionBatchRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionBulkVerificationRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionEfficiencyRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionTarget
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CollectionVerificationRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.CreditDebitReportResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyDetailedCollectionReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DailyOperationsReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DeviceTokenRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DisbursementCreditRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DisbursementCreditResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.DivisionBranchAssignmentRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.EmployeeCodeResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodApplyRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodStatusResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.EodSummaryResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.ExpenseResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.ExpenseVerifyRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.FundAllocationRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.FundAllocationResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.FundBalanceReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.FundTransferRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Group
import com.belrerex.sri_deepam_mlms_kotlin.data.model.GroupRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.KycDocument
import com.belrerex.sri_deepam_mlms_kotlin.data.model.KycDocumentReviewRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.KycStatusSummaryRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.KycVerifyRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplicationSubmitRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApprovalRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApprovalResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanCloseRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanCloseResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanDisbursementRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProduct
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanProductRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanRecommendationRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanRecommendationResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MemberEnrollRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MemberReportRow
import com.belrerex.sri_deepam_mlms_kotlin.data.model.NotificationsResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.OverdueRecordResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.PasswordResetRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.PenaltyChargeRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.PenaltyChargeResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.PenaltyRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.PenaltyRuleRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.PenaltyRuleResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RecoveryFollowUpRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RecoveryFollowUpResponse
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RecoveryFollowUpUpdateRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.RepaymentSchedule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.SavingsAccount
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff
import com.belrerex.sri_deepam_mlms_kotlin.data.model.StaffRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.User
import com.belrerex.sri_deepam_mlms_kotlin.data.model.UserRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.UserUpdateRequest

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every method is a suspend function. A non-2xx status therefore comes back as a thrown
 * HttpException, and a transport failure as an IOException, rather than as a returned value, so
 * each call site needs its own error handling. Paths carry no leading slash, so they resolve
 * relative to the base URL's path.
 */
interface ApiService {

    // --- Auth ---
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    // User management
    @GET("users")
    suspend fun getUsers(): List<User>

    /**
     * Creation takes UserRequest, but updateUser below takes the separate UserUpdateRequest, so
     * fields added for creation do not flow into updates automatically.
     */
    @POST("users")
    suspend fun createUser(@Body request: UserRequest): User

    /**
     * PUT sends the full UserUpdateRequest for the user whose Int id fills the {id} segment, and
     * the server's updated User is returned for the caller to refresh its copy.
     */
    @PUT("users/{id}")
    suspend fun updateUser(@Path("id") id: Int, @Body request: UserUpdateRequest): User

    /**
     * Returns the raw okhttp3.ResponseBody, so no converter runs on the reply; the caller learns
     * of success only because no exception was thrown.
     */
    @POST("users/{id}/reset-password")
    suspend fun resetPassword(@Path("id") id: Int, @Body request: PasswordResetRequest): okhttp3.ResponseBody

    /**
     * PATCH replaces the division manager's branch assignment with whatever the request holds, and
     * returns the User so the caller sees the resulting assignment.
     */
    @PATCH("users/{id}/division-branches")
    suspend fun updateDivisionBranches(@Path("id") id: Int, @Body request: DivisionBranchAssignmentRequest): User

    // --- Branches ---
    @GET("branches")
    suspend fun getBranches(@Query("status") status: String? = null): List<Branch>

    /**
     * When managerId is null the query is omitted and the request is just the bare path. When it
     * is 5, the request becomes branches/available-for-division-manager?managerId=5.
     */
    @GET("branches/available-for-division-manager")
    suspend fun getAvailableBranchesForDivisionManager(@Query("managerId") managerId: Int? = null): List<Branch>

    /**
     * Creation and updateBranch share BranchRequest, so a change to that model changes both calls'
     * payloads.
     */
    @POST("branches")
    suspend fun createBranch(@Body request: BranchRequest): Branch

    /**
     * The branch id goes in the path and the whole BranchRequest in the body; the endpoint answers
     * with the saved Branch.
     */
    @PUT("branches/{id}")
    suspend fun updateBranch(@Path("id") id: Int, @Body request: BranchRequest): Branch

    // --- Centres ---
    @GET("centres")
    suspend fun getCentres(
        @Query("branchId") branchId: Int? = null,
        @Query("staffId") staffId: Int? = null
    ): List<Centre>

    /**
     * Like branches, centres use one CentreRequest type for both POST creation and the PUT update
     * below.
     */
    @POST("centres")
    suspend fun createCentre(@Body request: CentreRequest): Centre
    @PUT("centres/{id}")
    suspend fun updateCentre(@Path("id") id: Int, @Body request: CentreRequest): Centre

    /**
     * Deletion yields only a raw body; a refused delete arrives as an HttpException, not as a
     * false result.
     */
    @DELETE("centres/{id}")
    suspend fun deleteCentre(@Path("id") id: Int): okhttp3.ResponseBody

    /**
     * The new status travels as a query parameter, not a body. For example, id 7 with status s
     * becomes PATCH centres/7/status?status=s, with s URL-encoded by Retrofit.
     */
    @PATCH("centres/{id}/status")
    suspend fun updateCentreStatus(
        @Path("id") id: Int,
        @Query("status") status: String
    ): Centre

    // --- Groups ---
    @GET("groups")
    suspend fun getGroups(@Query("centreId") centreId: Int? = null): List<Group>

    /**
     * Groups can be created and have their status changed here, but this interface has no call to
     * update or delete them.
     */
    @POST("groups")
    suspend fun createGroup(@Body request: GroupRequest): Group

    /**
     * Same pattern as updateCentreStatus: status in the query string, updated Group in the reply.
     */
    @PATCH("groups/{id}/status")
    suspend fun updateGroupStatus(
        @Path("id") id: Int,
        @Query("status") status: String
    ): Group

    // --- Members ---
    @GET("members")
    suspend fun getMembers(
        @Query("branchId") branchId: Int? = null,
        @Query("centreId") centreId: Int? = null,
        @Query("groupId") groupId: Int? = null
    ): List<Member>

    /**
     * The enrollment payload is posted as a body, and the created Member comes back with its
     * server-assigned fields.
     */
    @POST("members")
    suspend fun enrollMember(@Body request: MemberEnrollRequest): Member

    @GET("members/{id}")
    suspend fun getMemberDetails(@Path("id") memberId: Int): Member

    /**
     * Returns a single SavingsAccount for the member rather than a list.
     */
    @GET("members/{id}/savings-deposit")
    suspend fun getMemberSavings(@Path("id") memberId: Int): SavingsAccount

    // --- KYC ---
    @Multipart
    @POST("members/{memberId}/kyc/documents")
    suspend fun uploadKycDocument(
        @Path("memberId") memberId: Int,
        @Query("docType") docType: String,
        @Query("documentNumber") documentNumber: String,
        @Part file: MultipartBody.Part
    ): KycDocument

    /**
     * Lists all KYC documents stored for one member; the uploads above add to this list.
     */
    @GET("members/{id}/kyc/documents")
    suspend fun getMemberKycDocuments(@Path("id") memberId: Int): List<KycDocument>

    /**
     * Both placeholders must be filled: the document is addressed under its member. The review
     * decision is posted as a body, and the updated KycDocument is returned.
     */
    @POST("members/{memberId}/kyc/documents/{documentId}/review")
    suspend fun reviewKycDocument(
        @Path("memberId") memberId: Int,
        @Path("documentId") documentId: Int,
        @Body request: KycDocumentReviewRequest
    ): KycDocument

    /**
     * Member-level KYC verification is a separate call from per-document review and answers with
     * an undecoded body.
     */
    @POST("members/{memberId}/kyc/verify")
    suspend fun verifyMemberKyc(
        @Path("memberId") memberId: Int,
        @Body request: KycVerifyRequest
    ): okhttp3.ResponseBody

    // --- Staff ---
    @GET("staff")
    suspend fun getStaff(): List<Staff>

    /**
     * Staff creation returns the Staff entity; updates go through updateStaff further down, which
     * uses fully qualified type names.
     */
    @POST("staff")
    suspend fun createStaff(@Body request: StaffRequest): Staff

    // --- Collections ---
    @GET("collections")
    suspend fun getCollections(
        @Query("centreId") centreId: Int? = null,
        @Query("branchId") branchId: Int? = null
    ): List<Collection>

    /**
     * Posts one collection and returns it, while the bulk variant below posts a batch and returns
     * a list.
     */
    @POST("collections")
    suspend fun recordCollection(@Body request: CollectionRequest): Collection

    /**
     * The whole batch goes in one CollectionBatchRequest, so a single HTTP failure throws for the
     * entire batch instead of reporting per item.
     */
    @POST("collections/bulk")
    suspend fun recordBatchCollections(@Body request: CollectionBatchRequest): List<Collection>

    // --- Collection Verification ---
    @PATCH("collections/{id}/verify")
    suspend fun verifyCollection(
        @Path("id") id: Int,
        @Body request: CollectionVerificationRequest
    ): okhttp3.ResponseBody

    /**
     * There is no id in the path; the ids to verify travel inside the request body, unlike
     * verifyCollection's per-id path.
     */
    @PATCH("collections/verify-bulk")
    suspend fun verifyBulkCollections(@Body request: CollectionBulkVerificationRequest): okhttp3.ResponseBody

    // --- Overdue Management ---
    @GET("overdue")
    suspend fun getOverdues(
        @Query("memberId") memberId: Int? = null,
        @Query("centreId") centreId: Int? = null,
        @Query("groupId") groupId: Int? = null,
        @Query("asOf") asOf: String? = null
    ): List<OverdueRecordResponse>

    // --- Follow-ups ---
    @GET("recovery/follow-ups")
    suspend fun getFollowUps(
        @Query("memberId") memberId: Int? = null,
        @Query("staffId") staffId: Int? = null,
        @Query("status") status: String? = null
    ): List<RecoveryFollowUpResponse>

    /**
     * Records a new follow-up and returns it; later changes go through updateFollowUp with the
     * follow-up's id.
     */
    @POST("recovery/follow-ups")
    suspend fun recordFollowUp(@Body request: RecoveryFollowUpRequest): RecoveryFollowUpResponse

    /**
     * PATCH with a dedicated update request, so only what that model carries is sent for the
     * follow-up named by id.
     */
    @PATCH("recovery/follow-ups/{id}")
    suspend fun updateFollowUp(
        @Path("id") id: Int,
        @Body request: RecoveryFollowUpUpdateRequest
    ): RecoveryFollowUpResponse

    // --- Expenses ---
    @GET("expenses")
    suspend fun getExpenses(
        @Query("branchId") branchId: Long? = null,
        @Query("status") status: String? = null
    ): List<ExpenseResponse>

    /**
     * Expense ids are Long here, while users, centres, members and loans use Int ids.
     */
    @GET("expenses/{id}")
    suspend fun getExpenseById(@Path("id") id: Long): ExpenseResponse

    @Multipart
    @POST("expenses")
    suspend fun submitExpense(
        @Part("request") request: okhttp3.RequestBody,
        @Part bill: MultipartBody.Part? = null
    ): ExpenseResponse

    /**
     * The verification decision is sent in the body, and the expense is returned in its updated
     * state.
     */
    @PATCH("expenses/{id}/verify")
    suspend fun verifyExpense(
        @Path("id") id: Long,
        @Body request: ExpenseVerifyRequest
    ): ExpenseResponse

    // --- Cash Handovers ---
    @POST("staff/cash-handovers")
    suspend fun submitCashHandover(@Body request: CashHandoverRequest): CashHandoverResponse

    /**
     * Takes no filters; which pending handovers are returned is decided entirely by the server.
     */
    @GET("staff/cash-handovers/pending")
    suspend fun getPendingCashHandovers(): List<CashHandoverResponse>

    /**
     * staffId is a required Long here, so unlike most filters in this interface it is always sent.
     */
    @GET("staff/cash-handovers")
    suspend fun getCashHandoversByStaff(@Query("staffId") staffId: Long): List<CashHandoverResponse>

    /**
     * One endpoint both approves and rejects. The Boolean is written as true or false, so id 3
     * with approve=false becomes staff/cash-handovers/3/verify?approve=false.
     */
    @PATCH("staff/cash-handovers/{id}/verify")
    suspend fun verifyCashHandover(
        @Path("id") id: Long,
        @Query("approve") approve: Boolean
    ): CashHandoverResponse

    // --- Reports ---
    @GET("reports/collections/daily")
    suspend fun getDailyOperationsReport(
        @Query("branchId") branchId: Long? = null,
        @Query("centreId") centreId: Long? = null,
        @Query("fromDate") fromDate: String? = null,
        @Query("toDate") toDate: String? = null
    ): List<DailyOperationsReportRow>

    /**
     * Takes the same four optional filters as the daily operations report. The dates are plain
     * Strings passed through verbatim, so the caller must format them as the server expects.
     */
    @GET("reports/collections/efficiency")
    suspend fun getCollectionEfficiencyReport(
        @Query("branchId") branchId: Long? = null,
        @Query("centreId") centreId: Long? = null,
        @Query("fromDate") fromDate: String? = null,
        @Query("toDate") toDate: String? = null
    ): List<CollectionEfficiencyRow>
    // --- Product Master ---
    @GET("loan-products")
    suspend fun getLoanProducts(): List<LoanProduct>

    /**
     * Creates a product from LoanProductRequest; there is no general update call, only the status
     * change below.
     */
    @POST("loan-products")
    suspend fun createLoanProduct(@Body request: LoanProductRequest): LoanProduct

    /**
     * Status goes in the query string, mirroring the centre and group status calls.
     */
    @PATCH("loan-products/{id}/status")
    suspend fun updateLoanProductStatus(
        @Path("id") id: Int,
        @Query("status") status: String
    ): LoanProduct

    // --- Loan Applications ---
    @GET("loan-applications")
    suspend fun getLoanApplications(
        @Query("memberId") memberId: Int? = null,
        @Query("status") status: String? = null,
        @Query("staffId") staffId: Int? = null
    ): List<LoanApplication>

    /**
     * Fetches one application; after the undecoded recommend, approve or undo calls below, this is
     * how a caller sees the new state.
     */
    @GET("loan-applications/{id}")
    suspend fun getLoanApplicationById(@Path("id") id: Int): LoanApplication

    /**
     * Submission returns the created LoanApplication, whose id the recommend, approve and disburse
     * calls then use in their paths.
     */
    @POST("loan-applications")
    suspend fun submitLoanApplication(@Body request: LoanApplicationSubmitRequest): LoanApplication

    /**
     * Answers with a raw body, so the recorded recommendation must be read back through
     * getLoanRecommendations.
     */
    @PATCH("loan-applications/{id}/recommend")
    suspend fun recommendLoanApplication(
        @Path("id") id: Int,
        @Body request: LoanRecommendationRequest
    ): okhttp3.ResponseBody

    /**
     * No body is sent; the application id alone identifies what to revert.
     */
    @PATCH("loan-applications/{id}/undo-recommend")
    suspend fun undoRecommendLoanApplication(@Path("id") id: Int): okhttp3.ResponseBody

    /**
     * Same shape as the recommend call: the id in the path, the decision in a body, and an
     * undecoded reply.
     */
    @PATCH("loan-applications/{id}/approve")
    suspend fun approveLoanApplication(
        @Path("id") id: Int,
        @Body request: LoanApprovalRequest
    ): okhttp3.ResponseBody

    /**
     * Reverts an approval with a bare PATCH carrying no body.
     */
    @PATCH("loan-applications/{id}/undo-approve")
    suspend fun undoApproveLoanApplication(@Path("id") id: Int): okhttp3.ResponseBody

    /**
     * Lists the approval records for an application, decoded as LoanApprovalResponse rows.
     */
    @GET("loan-applications/{id}/approvals")
    suspend fun getLoanApprovals(@Path("id") id: Int): List<LoanApprovalResponse>

    /**
     * Lists the recommendation records for an application, decoded as LoanRecommendationResponse
     * rows.
     */
    @GET("loan-applications/{id}/recommendations")
    suspend fun getLoanRecommendations(@Path("id") id: Int): List<LoanRecommendationResponse>

    /**
     * The path id is the loan application's id, while the reply is a Loan. Calls under loans/{id},
     * such as the repayment schedule and closure, take that Loan's own id.
     */
    @POST("loan-applications/{id}/disburse")
    suspend fun disburseLoan(
        @Path("id") id: Int,
        @Body request: LoanDisbursementRequest
    ): Loan

    // --- Active Loans ---
    @GET("loans")
    suspend fun getLoans(
        @Query("memberId") memberId: Int? = null,
        @Query("status") status: String? = null
    ): List<Loan>

    /**
     * Returns one RepaymentSchedule object for the loan, not a list of rows.
     */
    @GET("loans/{id}/repayment-schedule")
    suspend fun getRepaymentSchedule(@Path("id") loanId: Int): RepaymentSchedule

    // --- Closure ---
    @POST("loans/{id}/close")
    suspend fun closeLoan(
        @Path("id") id: Int,
        @Body request: LoanCloseRequest
    ): LoanCloseResponse

    // --- Penalties & Incentives ---
    @POST("penalties")
    suspend fun applyPenalty(@Body request: PenaltyRequest): okhttp3.ResponseBody

    // --- Penalty Engine ---
    @GET("penalties")
    suspend fun getPenaltyCharges(
        @Query("installmentId") installmentId: Int? = null,
        @Query("collectedFlag") collectedFlag: Boolean? = null
    ): List<PenaltyChargeResponse>

    /**
     * A null loanProductId drops the filter, and the server decides which rules to return.
     */
    @GET("penalties/rules")
    suspend fun getPenaltyRules(@Query("loanProductId") loanProductId: Int? = null): List<PenaltyRuleResponse>

    /**
     * Creates a rule and returns it as a PenaltyRuleResponse.
     */
    @POST("penalties/rules")
    suspend fun createPenaltyRule(@Body request: PenaltyRuleRequest): PenaltyRuleResponse

    /**
     * Posts to the same penalties path as applyPenalty but with PenaltyChargeRequest, decoding the
     * reply as PenaltyChargeResponse. Changing that path affects both calls.
     */
    @POST("penalties")
    suspend fun createPenaltyCharge(@Body request: PenaltyChargeRequest): PenaltyChargeResponse

    // --- Targets ---
    @GET("collections/targets")
    suspend fun getCollectionTargets(
        @Query("date") date: String? = null,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("branchId") branchId: Int? = null,
        @Query("centreId") centreId: Int? = null,
        @Query("groupId") groupId: Int? = null,
        @Query("staffId") staffId: Int? = null
    ): List<CollectionTarget>

    // --- In-App Notifications ---
    @GET("notifications/me")
    suspend fun getNotifications(): NotificationsResponse

    /**
     * Read and unread are separate idempotent endpoints, so repeating one leaves the same state.
     */
    @PATCH("notifications/{id}/read")
    suspend fun markNotificationRead(@Path("id") notificationId: Long): okhttp3.ResponseBody

    /**
     * The counterpart of markNotificationRead, with the same path shape and a raw reply.
     */
    @PATCH("notifications/{id}/unread")
    suspend fun markNotificationUnread(@Path("id") notificationId: Long): okhttp3.ResponseBody

    /**
     * Flips the state on the server, so two identical calls cancel out; callers that know the
     * target state can use the explicit read and unread calls instead.
     */
    @PATCH("notifications/{id}/toggle-read")
    suspend fun toggleNotificationRead(@Path("id") notificationId: Long): okhttp3.ResponseBody

    /**
     * Takes no arguments; the affected set is whatever the server associates with the calling
     * session.
     */
    @PATCH("notifications/read-all")
    suspend fun markAllNotificationsRead(): okhttp3.ResponseBody

    /**
     * Clears all notifications in one DELETE and returns only a raw body.
     */
    @DELETE("notifications/clear-all")
    suspend fun clearAllNotifications(): okhttp3.ResponseBody
    // --- Push Device Tokens ---
    @POST("notifications/device-token")
    suspend fun registerDeviceToken(@Body request: DeviceTokenRequest): okhttp3.ResponseBody

    /**
     * The token is sent as a URL-encoded query parameter on DELETE, not in a body, and it must
     * match what registerDeviceToken posted.
     */
    @DELETE("notifications/device-token")
    suspend fun unregisterDeviceToken(@Query("token") token: String): okhttp3.ResponseBody

    // --- Fund Allocations ---
    @POST("funds/allocations")
    suspend fun allocateFunds(@Body request: FundAllocationRequest): FundAllocationResponse

    /**
     * Transfers are decoded into the same FundAllocationResponse type as allocations.
     */
    @POST("funds/transfers")
    suspend fun transferFunds(@Body request: FundTransferRequest): FundAllocationResponse
    // --- Disbursement Credit Book ---
    @POST("funds/credits")
    suspend fun recordDisbursementCredit(@Body request: DisbursementCreditRequest): DisbursementCreditResponse

    /**
     * All four filters are optional strings or ids passed verbatim; any left null is simply absent
     * from the URL.
     */
    @GET("funds/credits")
    suspend fun getDisbursementCredits(
        @Query("branchId") branchId: Long? = null,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("search") search: String? = null
    ): List<DisbursementCreditResponse>

    // --- Cash Book (combined ledger) ---
    @GET("funds/cash-book")
    suspend fun getCashBookLedger(
        @Query("branchId") branchId: Long? = null,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): List<CashBookEntryRow>

    /**
     * branchId is required, and the preview only returns an EmployeeCodeResponse; nothing here
     * stores the code.
     */
    @GET("staff/employee-code-preview")
    suspend fun previewEmployeeCode(@Query("branchId") branchId: Long): EmployeeCodeResponse

    /**
     * The types are fully qualified instead of imported. Staff names the same class as the
     * imported Staff used by getStaff.
     */
    @PUT("staff/{id}")
    suspend fun updateStaff(
        @Path("id") id: Int,
        @Body request: com.belrerex.sri_deepam_mlms_kotlin.data.model.StaffUpdateRequest
    ): com.belrerex.sri_deepam_mlms_kotlin.data.model.Staff

    /**
     * staffId is a Long here although updateStaff takes an Int id, so callers may need to convert.
     * The file part must carry its own form name, as in the KYC upload.
     */
    @Multipart
    @POST("staff/{staffId}/proofs")
    suspend fun uploadStaffProof(
        @Path("staffId") staffId: Long,
        @Query("docType") docType: String,
        @Query("documentNumber") documentNumber: String,
        @Part file: MultipartBody.Part
    ): com.belrerex.sri_deepam_mlms_kotlin.data.model.StaffProofDocumentResponse

    // EOD
    @POST("eod/apply")
    suspend fun applyEod(@Body request: EodApplyRequest): EodSummaryResponse

    /**
     * Both filters are optional; with both null the server picks the branch and date.
     */
    @GET("eod/summary")
    suspend fun getEodSummary(
        @Query("branchId") branchId: Long? = null,
        @Query("date") date: String? = null
    ): EodSummaryResponse

    /**
     * Takes the same optional branch and date filters as the summary but returns
     * EodStatusResponse.
     */
    @GET("eod/status")
    suspend fun getEodStatus(
        @Query("branchId") branchId: Long? = null,
        @Query("date") date: String? = null
    ): EodStatusResponse

    /**
     * Unlike the daily and efficiency reports, this one has no centreId filter.
     */
    @GET("reports/collections/by-centre")
    suspend fun getCentreCollectionReport(
        @Query("branchId") branchId: Long? = null,
        @Query("fromDate") fromDate: String? = null,
        @Query("toDate") toDate: String? = null
    ): List<CentreCollectionSummaryRow>

    /**
     * Only a branch filter is available, with no date range.
     */
    @GET("reports/funds/balance")
    suspend fun getFundBalanceReport(
        @Query("branchId") branchId: Long? = null
    ): List<FundBalanceReportRow>

    /**
     * Returns one CreditDebitReportResponse object rather than a list of rows.
     */
    @GET("reports/credit-debit")
    suspend fun getCreditDebitReport(
        @Query("branchId") branchId: Long? = null,
        @Query("fromDate") fromDate: String? = null,
        @Query("toDate") toDate: String? = null
    ): CreditDebitReportResponse

    /**
     * Filters by branch and centre only, returning KycStatusSummaryRow entries.
     */
    @GET("reports/members/kyc-status")
    suspend fun getKycStatusReport(
        @Query("branchId") branchId: Long? = null,
        @Query("centreId") centreId: Long? = null
    ): List<KycStatusSummaryRow>
    // Member List Report
    @GET("reports/members/list")
    suspend fun getMemberListReport(
        @Query("branchId") branchId: Long? = null,
        @Query("centreId") centreId: Long? = null,
        @Query("groupId") groupId: Long? = null,
        @Query("status") status: String? = null,
        @Query("fromDate") fromDate: String? = null,
        @Query("toDate") toDate: String? = null
    ): List<MemberReportRow>

    // Daily Detailed Collection Report
    @GET("reports/collections/daily-detailed")
    suspend fun getDailyDetailedCollectionReport(
        @Query("branchId") branchId: Long? = null,
        @Query("centreId") centreId: Long? = null,
        @Query("groupId") groupId: Long? = null,
        @Query("memberId") memberId: Long? = null,
        @Query("status") status: String? = null,
        @Query("fromDate") fromDate: String? = null,
        @Query("toDate") toDate: String? = null
    ): List<DailyDetailedCollectionReportRow>
    // Disbursement Report
    @GET("reports/loans/disbursement")
    suspend fun getLoanDisbursementReport(
        @Query("branchId") branchId: Long? = null,
        @Query("centreId") centreId: Long? = null,
        @Query("groupId") groupId: Long? = null,
        @Query("fromDate") fromDate: String? = null,
        @Query("toDate") toDate: String? = null
    ): List<LoanDisbursementReportRow>

    // App version check
    @GET("app/version")
    suspend fun getLatestAppVersion(): AppVersionInfo

    // Audit Logs
    @GET("audit-logs")
    suspend fun getAuditLogs(
        @Query("userId") userId: Long? = null,
        @Query("action") action: String? = null,
        @Query("entityType") entityType: String? = null,
        @Query("fromDate") fromDate: String? = null,
        @Query("toDate") toDate: String? = null
    ): List<AuditLogModel>
}
