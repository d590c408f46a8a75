/*
 * Shows one member's profile: details, savings balance, KYC proof slots, loans and loan
 * applications. Approving or rejecting individual proofs and recording a KYC decision are offered
 * to any role other than field manager. Screen state lives in MutableState holders that are passed
 * into top-level helpers, such as loadMemberProfile and rejectKycDocument, which write them
 * directly. After each successful review or verification, the profile is reloaded through
 * loadMemberProfile with showLoading false, so the content stays visible. A shared isReviewingDoc
 * flag disables every review button while one review request is running.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.SubcomposeAsyncImage
import com.belrerex.sri_deepam_mlms_kotlin.data.model.KycDocument
import com.belrerex.sri_deepam_mlms_kotlin.data.model.KycDocumentReviewRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.KycVerifyRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Loan
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoanApplication
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.model.SavingsAccount
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.AppStatusBadge
import com.belrerex.sri_deepam_mlms_kotlin.ui.components.WordCapitalizer
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor as backgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.DangerRed
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy as navy
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Slate100
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessGreen
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.SuccessText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextPrimary
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.TextSecondary
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.text.DecimalFormat

/**
 * One member's profile: details, savings balance, loans and applications, and the KYC proofs with
 * their review. Reviewing proofs and verifying the member's KYC is for the managers; field
 * managers, who collect the proofs, only see them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MemberProfileScreen(
    apiService: ApiService,
    sessionManager: SessionManager,
    memberId: Int,
    onBack: () -> Unit
) {
    // A missing role is treated as a field manager, as on the other screens.
    val userRole = sessionManager.getRole() ?: "FIELD_MANAGER"
    // Any role string other than exactly "FIELD_MANAGER" gets the review controls, including roles
    // this screen does not name.
    val canReviewKyc = userRole != "FIELD_MANAGER"

    // These are kept as MutableState objects rather than delegated properties so they can be
    // handed to the helper functions below, which set their values.
    val member = remember { mutableStateOf<Member?>(null) }
    val isLoading = remember { mutableStateOf(true) }
    val documents = remember { mutableStateOf<List<KycDocument>>(emptyList()) }
    val savings = remember { mutableStateOf<SavingsAccount?>(null) }
    val messageError = remember { mutableStateOf("") }
    val messageSuccess = remember { mutableStateOf("") }
    // Loans and applications use delegated properties because only this composable writes them.
    var loans by remember { mutableStateOf<List<Loan>>(emptyList()) }
    var applications by remember { mutableStateOf<List<LoanApplication>>(emptyList()) }

    // A single flag for all proofs, so only one approve or reject request can be in flight at a
    // time.
    val isReviewingDoc = remember { mutableStateOf(false) }
    // A non-null id opens the reject dialog for that document.
    val rejectingDocId = remember { mutableStateOf<Int?>(null) }
    val rejectDocRemarks = remember { mutableStateOf("") }
    // A non-null value opens the image preview dialog.
    val previewDocInfo = remember { mutableStateOf<DocPreviewInfo?>(null) }
    // Holds "FRONT" or "BACK" and picks which image the preview shows.
    val currentSide = remember { mutableStateOf("FRONT") }
    var showVerifyDialog by remember { mutableStateOf(false) }
    var verifyRemarks by remember { mutableStateOf("") }
    var isVerifying by remember { mutableStateOf(false) }

    val scope = rememberCoroutineScope()

    // Keyed on memberId, so opening another member cancels this block and loads afresh.
    LaunchedEffect(memberId) {
        // loadMemberProfile launches its own child job and returns without waiting, so the loan
        // and application fetches below run while the profile is still loading.
        loadMemberProfile(member, isLoading, apiService, memberId, documents, savings, messageError, true)
        // Loans and applications are only listed here; a failed fetch leaves its list empty.
        loans = try { apiService.getLoans(memberId = memberId) } catch (e: CancellationException) { throw e } catch (e: Exception) { emptyList() }
        // Applications are fetched only after the loan fetch has finished or failed.
        applications = try {
            apiService.getLoanApplications(memberId = memberId)
        } catch (e: CancellationException) { throw e } catch (e: Exception) { emptyList() }
    }

    // Rebuilt on every recomposition from the current documents and member, so slots reflect each
    // reload.
    val slots = kycProofSlots(documents.value, member.value)

    // Called by both buttons of the verify dialog. The dialog closes only on success; on failure
    // it stays open and shows messageError.
    fun verifyKyc(status: String) {
        scope.launch {
            isVerifying = true
            // Only the error is cleared here, so a success message from an earlier action can stay
            // on screen.
            setMessageError(messageError, "")
            try {
                apiService.verifyMemberKyc(memberId, KycVerifyRequest(status, verifyRemarks.trim()))
                setMessageSuccess(messageSuccess, if (status == "APPROVED") "Member KYC approved" else "Member KYC rejected")
                showVerifyDialog = false
                verifyRemarks = ""
                // The reload is launched and not awaited, so isVerifying turns false before the
                // new profile data arrives.
                scope.loadMemberProfile(member, isLoading, apiService, memberId, documents, savings, messageError, false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                setMessageError(messageError, parseError(e))
            } finally {
                isVerifying = false
            }
        }
    }

    Scaffold(
        containerColor = backgroundColor,
        topBar = {
            TopAppBar(
                title = { Text("Member Profile", color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = navy)
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Success and error messages are independent, so both can show at once.
            if (messageSuccess.value.isNotBlank()) Text(messageSuccess.value, color = SuccessText, fontWeight = FontWeight.SemiBold)
            if (messageError.value.isNotBlank()) Text(messageError.value, color = ErrorText, fontWeight = FontWeight.SemiBold)

            val m = member.value
            // With no member yet, the screen shows the loader while loading, or only the messages
            // above once loading has ended. The return skips every card below.
            if (m == null) {
                if (isLoading.value) {
                    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = navy)
                    }
                }
                return@Column
            }

            ProfileCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(m.name, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = TextPrimary)
                        // Falls back from displayMemberCode to memberCode to the id. For example,
                        // both codes null and id 42 give "#42".
                        Text(m.displayMemberCode ?: m.memberCode ?: "#${m.id}", color = TextSecondary, fontSize = 13.sp)
                    }
                    AppStatusBadge(m.status)
                }
                Spacer(Modifier.height(8.dp))
                DetailRow("Mobile", m.mobile)
                // Age and dob are joined with " · ". For example, age 34 and no dob give "34".
                // When both are null the empty string becomes null, and DetailRow hides the row.
                DetailRow("Age", listOfNotNull(m.age?.toString(), m.dob?.let { "DOB $it" }).joinToString(" · ").ifEmpty { null })
                DetailRow("Gender", m.gender)
                DetailRow("Husband / Father", m.husbandOrFatherName)
                DetailRow("Address", m.address)
                DetailRow("Occupation", m.occupation)
                DetailRow("Branch", m.branchName)
                DetailRow("Centre", m.centreName)
                DetailRow("Group", m.groupNumber?.let { "Group $it" })
                DetailRow("Aadhaar", m.aadhaarNumber)
                // The nominee row appears only when a name exists; the relation is appended when
                // present.
                DetailRow("Nominee", m.nomineeName?.let { name -> listOfNotNull(name, m.nomineeRelation).joinToString(" · ") })
                if (canReviewKyc) {
                    Spacer(Modifier.height(8.dp))
                    // The error is cleared first so an older message is not shown inside the
                    // dialog, which displays messageError.
                    Button(
                        onClick = { setMessageError(messageError, ""); showVerifyDialog = true },
                        colors = ButtonDefaults.buttonColors(containerColor = navy),
                        shape = RoundedCornerShape(8.dp)
                    ) { Text("Verify KYC", color = Color.White) }
                }
            }

            ProfileCard {
                Text("Savings Balance", color = TextSecondary, fontSize = 13.sp)
                // A null account or a null balance both show "No savings account".
                val balance = savings.value?.currentBalance
                Text(
                    if (balance != null) rupees(balance) else "No savings account",
                    fontSize = 22.sp, fontWeight = FontWeight.Bold, color = TextPrimary
                )
            }

            ProfileCard {
                SectionTitle("KYC Proofs")
                // The five fixed member proofs come first, then any other uploaded documents, in
                // the order kycProofSlots returns them.
                slots.forEach { slot ->
                    KycProofRow(
                        slot = slot,
                        canReview = canReviewKyc,
                        isReviewingDoc = isReviewingDoc,
                        onPreview = {
                            setCurrentSide(currentSide, if (slot.uploadType.endsWith("_BACK")) "BACK" else "FRONT")
                            setPreviewDocInfo(previewDocInfo, docPreviewInfo(slot, documents.value))
                        },
                        onApprove = { doc ->
                            setMessageError(messageError, "")
                            setMessageSuccess(messageSuccess, "")
                            scope.launch {
                                // approveKycDocument receives the same states and scope as the
                                // reject path. Both messages are cleared before it starts.
                                approveKycDocument(
                                    apiService, memberId, doc, slot, isReviewingDoc, messageSuccess, scope,
                                    member, isLoading, documents, savings, messageError
                                )
                            }
                        },
                        onReject = { doc ->
                            setMessageError(messageError, "")
                            rejectDocRemarks.value = ""
                            rejectingDocId.value = doc.id
                        }
                    )
                }
            }

            ProfileCard {
                SectionTitle("Loans")
                if (loans.isEmpty()) Text("No loans", color = TextSecondary, fontSize = 13.sp)
                // Missing values fall back to defaults in the lines below: outstanding null shows
                // ₹0.00, and a null installment total shows 50. disbursedAt is cut to its first
                // ten characters.
                loans.forEach { loan ->
                    ItemRow(
                        title = listOfNotNull(loan.loanProductName, loan.voucherNumber).joinToString(" · "),
                        lines = listOfNotNull(
                            loan.disbursedAmount?.let { "Disbursed ${rupees(it)}" + (loan.disbursedAt?.let { d -> " on ${d.take(10)}" } ?: "") },
                            "Outstanding ${rupees(loan.outstandingBalance ?: 0.0)}",
                            "Paid ${loan.paidInstallments ?: 0} of ${loan.totalInstallments ?: 50} installments"
                        ),
                        status = loan.status
                    )
                }
            }

            ProfileCard {
                SectionTitle("Loan Applications")
                if (applications.isEmpty()) Text("No loan applications", color = TextSecondary, fontSize = 13.sp)
                // The title falls back to "Application #id" when there is no product name.
                applications.forEach { app ->
                    ItemRow(
                        title = app.loanProductName ?: "Application #${app.id}",
                        lines = listOfNotNull(
                            app.requestedAmount?.let { "Requested ${rupees(it)}" },
                            app.purpose,
                            app.createdAt?.let { "Applied ${it.take(10)}" }
                        ),
                        status = app.status
                    )
                }
            }
        }
    }

    // Copied into a local val so the dialog lambdas work with a fixed non-null id.
    val rejectingId = rejectingDocId.value
    if (rejectingId != null) {
        // The slot is looked up by document id; if none matches, the dialog and messages use the
        // label "Proof".
        val rejectingSlot = slots.find { it.doc?.id == rejectingId }
        // Outside taps and back are ignored while a review request runs, so the dialog cannot
        // close mid-request.
        AlertDialog(
            onDismissRequest = { if (!isReviewingDoc.value) resetRejectState(rejectingDocId, rejectDocRemarks) },
            title = { Text("Reject ${rejectingSlot?.label ?: "Proof"}") },
            text = {
                Column {
                    OutlinedTextField(
                        value = rejectDocRemarks.value,
                        onValueChange = { rejectDocRemarks.value = it },
                        label = { Text("Rejection remarks") },
                        modifier = Modifier.fillMaxWidth()
                    )
                    // The reject path writes its failures to messageError, which shows here inside
                    // the still-open dialog.
                    if (messageError.value.isNotBlank()) Text(messageError.value, color = ErrorText, fontSize = 12.sp)
                }
            },
            confirmButton = {
                // Remarks are required to reject, so the button stays disabled until some are typed.
                Button(
                    onClick = {
                        scope.launch {
                            // The id, the label and the remarks state are passed in, so the
                            // request uses the remarks as they are when the button is tapped.
                            rejectKycDocument(
                                apiService, memberId, rejectingId, rejectingSlot?.label ?: "Proof", rejectDocRemarks,
                                rejectingDocId, isReviewingDoc, messageSuccess, scope, member, isLoading, documents,
                                savings, messageError
                            )
                        }
                    },
                    enabled = !isReviewingDoc.value && rejectDocRemarks.value.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = DangerRed)
                ) { rejectProofButtonContent(isReviewingDoc) }
            },
            dismissButton = {
                TextButton(onClick = { resetRejectState(rejectingDocId, rejectDocRemarks) }, enabled = !isReviewingDoc.value) {
                    Text("Cancel")
                }
            }
        )
    }

    // Outside taps and back are ignored while isVerifying is true.
    if (showVerifyDialog) {
        AlertDialog(
            onDismissRequest = { if (!isVerifying) showVerifyDialog = false },
            title = { Text("Verify Member KYC") },
            text = {
                Column {
                    Text("Record the KYC decision for ${member.value?.name ?: "this member"}.", color = TextSecondary)
                    OutlinedTextField(
                        value = verifyRemarks,
                        onValueChange = { verifyRemarks = it },
                        label = { Text("Remarks") },
                        modifier = Modifier.fillMaxWidth()
                    )
                    if (messageError.value.isNotBlank()) Text(messageError.value, color = ErrorText, fontSize = 12.sp)
                }
            },
            confirmButton = {
                Button(
                    onClick = { verifyKyc("APPROVED") },
                    enabled = !isVerifying,
                    colors = ButtonDefaults.buttonColors(containerColor = SuccessGreen)
                ) { Text("Approve KYC", color = Color.White) }
            },
            dismissButton = {
                // A KYC rejection must say why, like a rejected proof.
                Button(
                    onClick = { verifyKyc("REJECTED") },
                    enabled = !isVerifying && verifyRemarks.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = DangerRed)
                ) { Text("Reject KYC", color = Color.White) }
            }
        )
    }

    // The preview shows whenever previewDocInfo holds a value. It is set by tapping a proof row
    // that has a document.
    previewDocInfo.value?.let { info ->
        Dialog(onDismissRequest = ClearPreviewInfoFromMenuAction(previewDocInfo)) {
            Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(info.displayName, fontWeight = FontWeight.Bold, fontSize = 17.sp, color = TextPrimary)
                            info.docNumber?.let { Text(it, color = TextSecondary, fontSize = 12.sp) }
                        }
                        AppStatusBadge(info.reviewStatus)
                        IconButton(onClick = ClearPreviewInfoAction(previewDocInfo)) {
                            Icon(Icons.Default.Close, contentDescription = "Close preview")
                        }
                    }
                    // A two-part toggle: the selected side is filled navy. Tapping a side changes
                    // currentSide, which re-renders the image below.
                    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Slate100)) {
                        Box(
                            Modifier.weight(1f).background(if (readCurrentSide(currentSide) == "FRONT") navy else Color.Transparent)
                                .clickable(onClick = SetCurrentSideFrontAction(currentSide)),
                            contentAlignment = Alignment.Center
                        ) { FrontSideLabel(currentSide) }
                        Box(
                            Modifier.weight(1f).background(if (readCurrentSide(currentSide) == "BACK") navy else Color.Transparent)
                                .clickable(onClick = SetCurrentSideBackAction(currentSide)),
                            contentAlignment = Alignment.Center
                        ) { BackSideLabel(currentSide) }
                    }
                    // Reading the side through readCurrentSide makes this dialog recompose when
                    // the toggle changes it.
                    val side = readCurrentSide(currentSide)
                    // For a proof without sides, backUrl is always null, so choosing Back shows
                    // the "No image for this side" text.
                    val url = if (side == "BACK") info.backUrl else info.frontUrl
                    Box(
                        Modifier.fillMaxWidth().height(240.dp).clip(RoundedCornerShape(10.dp)).background(Slate100),
                        contentAlignment = Alignment.Center
                    ) {
                        if (url != null) {
                            // The stored file path goes through RetrofitClient.getMediaUrl before
                            // Coil loads it. Loading and error states get their own content inside
                            // the 240dp box.
                            SubcomposeAsyncImage(
                                model = RetrofitClient.getMediaUrl(url),
                                contentDescription = "${info.displayName} ${side.lowercase()} side",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Fit,
                                loading = { Box(contentAlignment = Alignment.Center) { CircularProgressIndicator(color = navy) } },
                                error = { Box(contentAlignment = Alignment.Center) { Text("Image could not be loaded", color = TextSecondary) } }
                            )
                        } else {
                            Text("No image for this side", color = TextSecondary)
                        }
                    }
                }
            }
        }
    }
}

/** The member's own proofs always get a slot (Missing until uploaded); any other uploaded document follows. */
private val memberProofTypes = listOf(
    "PHOTO" to "Member Photo",
    "AADHAAR_FRONT" to "Aadhaar Front",
    "AADHAAR_BACK" to "Aadhaar Back",
    "SMART_CARD_FRONT" to "Smart Card Front",
    "SMART_CARD_BACK" to "Smart Card Back"
)

/**
 * Each fixed slot takes the last matching document in list order, so a later upload of the same
 * type replaces an earlier one. Aadhaar slots default their number to the member's Aadhaar number.
 */
private fun kycProofSlots(docs: List<KycDocument>, member: Member?): List<KycProofSlot> {
    val fixed = memberProofTypes.map { (type, label) ->
        KycProofSlot(label, type, docs.lastOrNull { it.docType == type }, if (type.startsWith("AADHAAR")) member?.aadhaarNumber else null)
    }
    // Every document whose type is not a fixed proof type gets its own slot, duplicates included.
    // A null docType becomes "DOCUMENT". The label splits the type on underscores, passes each
    // word through WordCapitalizer and joins the words with spaces.
    val others = docs.filter { doc -> memberProofTypes.none { it.first == doc.docType } }.map { doc ->
        val type = doc.docType ?: "DOCUMENT"
        KycProofSlot(type.split('_').joinToString(" ") { WordCapitalizer(it) }, type, doc)
    }
    return fixed + others
}

/** A _FRONT/_BACK proof previews with both sides of its document; any other proof has a front only. */
private fun docPreviewInfo(slot: KycProofSlot, docs: List<KycDocument>): DocPreviewInfo {
    // Removing the suffix reveals sided proofs. For example, "AADHAAR_BACK" gives base "AADHAAR"
    // and sided true, so the label "Aadhaar Back" becomes "Aadhaar", and both sides' URLs are
    // looked up as AADHAAR_FRONT and AADHAAR_BACK. "PHOTO" is unchanged, so sided is false and
    // only the slot's own file is used.
    val base = slot.uploadType.removeSuffix("_FRONT").removeSuffix("_BACK")
    val sided = base != slot.uploadType
    fun urlOf(type: String) = docs.lastOrNull { it.docType == type }?.fileUrl
    return DocPreviewInfo(
        type = base,
        displayName = if (sided) slot.label.substringBeforeLast(" ") else slot.label,
        docNumber = slot.doc?.documentNumber ?: slot.defaultNumber,
        frontUrl = if (sided) urlOf("${base}_FRONT") else slot.doc?.fileUrl,
        backUrl = if (sided) urlOf("${base}_BACK") else null,
        reviewStatus = slot.doc?.reviewStatus ?: "PENDING"
    )
}

/** Rejects one KYC document with remarks, closes the reject dialog and reloads the profile. */
private suspend fun rejectKycDocument(
    apiService: ApiService,
    memberId: Int,
    docId: Int,
    label: String,
    rejectDocRemarks: MutableState<String>,
    rejectingDocId: MutableState<Int?>,
    isReviewingDoc: MutableState<Boolean>,
    messageSuccess: MutableState<String>,
    scope: CoroutineScope,
    member: MutableState<Member?>,
    isLoading: MutableState<Boolean>,
    documents: MutableState<List<KycDocument>>,
    savings: MutableState<SavingsAccount?>,
    messageError: MutableState<String>
) {
    // The flag is set before the request so every review button is disabled until the finally
    // block clears it.
    setIsReviewingDoc(isReviewingDoc, true)
    setMessageError(messageError, "")
    try {
        // The remarks are read from the state at call time and sent trimmed.
        apiService.reviewKycDocument(memberId, docId, KycDocumentReviewRequest("REJECTED", rejectDocRemarks.value.trim()))
        setMessageSuccess(messageSuccess, "$label rejected")
        resetRejectState(rejectingDocId, rejectDocRemarks)
        // Launched on the given scope and not awaited, so the reviewing flag clears before the
        // reload finishes.
        scope.loadMemberProfile(member, isLoading, apiService, memberId, documents, savings, messageError, false)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // The failure message shows inside the reject dialog, which stays open for another try.
        setMessageError(messageError, parseError(e))
    } finally {
        setIsReviewingDoc(isReviewingDoc, false)
    }
}

/**
 * Loads member, KYC documents and savings into their states. showLoading is false for the reload
 * after a review, so the profile stays on screen meanwhile. A failed member fetch shows its error.
 */
internal fun CoroutineScope.loadMemberProfile(
    member: MutableState<Member?>,
    isLoading: MutableState<Boolean>,
    apiService: ApiService,
    memberId: Int,
    documents: MutableState<List<KycDocument>>,
    savings: MutableState<SavingsAccount?>,
    messageError: MutableState<String>,
    showLoading: Boolean
): Job = launch {
    // When showLoading is false, isLoading is left alone at the start but still set to false in
    // the finally block.
    if (showLoading) isLoading.value = true
    try {
        // coroutineScope keeps a failed fetch inside this try instead of cancelling the caller's scope.
        coroutineScope { loadMemberProfileData(this, apiService, memberId, member, documents, savings) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any failure is shown as the screen's error message, while states already set by earlier
        // fetches keep their values.
        setMessageError(messageError, parseError(e))
    } finally {
        isLoading.value = false
    }
}

/**
 * Each setter below writes one state holder's value, so helpers outside the composable can change
 * what the screen shows.
 */
internal fun setIsReviewingDoc(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setMessageSuccess(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setMessageError(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setPreviewDocInfo(state: MutableState<DocPreviewInfo?>, value: DocPreviewInfo?) {
    state.value = value
}

internal fun setCurrentSide(state: MutableState<String>, value: String) {
    state.value = value
}

/** Reads the state's value, so a composable calling this recomposes when the side changes. */
internal fun readCurrentSide(state: MutableState<String>): String = state.value

/**
 * Formats with two decimals and grouping in the default locale's symbols. For example, 1234567.5
 * gives ₹1,234,567.50 in an English locale, and 0.0 gives ₹0.00.
 */
internal fun rupees(amount: Double) = "₹" + DecimalFormat("#,##0.00").format(amount)

@Composable
private fun ProfileCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) { content() }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, fontWeight = FontWeight.Bold, fontSize = 16.sp, color = navy, modifier = Modifier.padding(bottom = 4.dp))
}

@Composable
private fun DetailRow(label: String, value: String?) {
    // Null, empty and whitespace-only values render nothing, which is how optional details drop
    // out of the profile card.
    if (value.isNullOrBlank()) return
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        // The label column has a fixed width so all values line up.
        Text(label, color = TextSecondary, fontSize = 13.sp, modifier = Modifier.width(120.dp))
        Text(value, color = TextPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f))
    }
}

@Composable
private fun ItemRow(title: String, lines: List<String>, status: String?) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold, color = TextPrimary, fontSize = 14.sp)
            lines.forEach { Text(it, color = TextSecondary, fontSize = 12.sp) }
        }
        // The status is passed through as is, including null.
        AppStatusBadge(status)
    }
}

@Composable
private fun KycProofRow(
    slot: KycProofSlot,
    canReview: Boolean,
    isReviewingDoc: MutableState<Boolean>,
    onPreview: () -> Unit,
    onApprove: (KycDocument) -> Unit,
    onReject: (KycDocument) -> Unit
) {
    val doc = slot.doc
    val isMissing = doc == null
    val isApproved = doc?.reviewStatus == "APPROVED"
    val isRejected = doc?.reviewStatus == "REJECTED"
    // Only rows that have a document can be tapped to preview; Missing slots cannot.
    Row(
        Modifier.fillMaxWidth().clickable(enabled = !isMissing, onClick = onPreview).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(52.dp).clip(RoundedCornerShape(10.dp)).background(Slate100), contentAlignment = Alignment.Center) {
            // KycProofImageContent returns composable content, which is invoked here inside the
            // 52dp box.
            KycProofImageContent(doc, slot, isMissing)()
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(slot.label, fontWeight = FontWeight.SemiBold, color = TextPrimary, fontSize = 14.sp)
            (doc?.documentNumber ?: slot.defaultNumber)?.let { Text(it, color = TextSecondary, fontSize = 12.sp) }
            // Remarks show only for a rejected proof with non-blank remarks.
            if (isRejected && !doc?.reviewRemarks.isNullOrBlank()) {
                Text("Remarks: ${doc?.reviewRemarks}", color = ErrorText, fontSize = 11.sp)
            }
        }
        // The status label is chosen from the three flags above and invoked like the image
        // content.
        KycProofStatusLabel(isApproved, isRejected, isMissing)()
    }
    // Only a proof still waiting for review gets the review buttons.
    if (canReview && doc != null && !isApproved && !isRejected) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
            // Both buttons are disabled while any proof's review request is running, because the
            // flag is shared across every row.
            OutlinedButton(onClick = { onReject(doc) }, enabled = !isReviewingDoc.value) { Text("Reject", color = DangerRed) }
            Button(
                onClick = { onApprove(doc) },
                enabled = !isReviewingDoc.value,
                colors = ButtonDefaults.buttonColors(containerColor = SuccessGreen)
            ) { Text("Approve", color = Color.White) }
        }
    }
}
