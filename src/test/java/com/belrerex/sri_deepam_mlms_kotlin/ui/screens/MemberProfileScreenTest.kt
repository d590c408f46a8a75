/*
 * Opens MemberProfileScreen for a member added before each test and checks details, KYC proof
 * previews, proof review and member KYC verification against the test server. open signs in
 * through the real API client, saves the session and sets the content for one member id, counting
 * back presses. addDoc puts a pending proof and a small PNG into the server state, so image loads
 * succeed at the document's URL. Tests then assert on the screen's text and on the server objects
 * the screen's requests changed.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import coil.Coil
import coil.EventListener
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.KycDocument
import stubs.backend.Loan
import stubs.backend.LoanApplication
import stubs.backend.Member
import stubs.backend.SavingsAccount
import stubs.backend.StoredFile
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MemberProfileScreenTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    private val state get() = backend.server.state
    /**
     * Incremented by the onBack callback; backReturnsThroughOnBack expects exactly 1.
     */
    private var backClicks = 0

    @Before
    fun addMember() {
        state.members.add(
            Member(
                id = 50, name = "Kala Devi", memberCode = "CHN-M0050", age = 31, mobile = "9000000050",
                occupation = "Tea stall", status = "PENDING_KYC", branchId = 1, centreId = 1, groupId = 1,
                aadhaarNumber = "123412341234"
            )
        )
    }

    /**
     * Defaults to member 50 viewed by the branch manager; other roles pass their own credentials.
     */
    private fun open(memberId: Int = 50, username: String = "bm_chennai", password: String = "bm123") {
        session.clearSession()
        val api = RetrofitClient.getApiService(session)
        val login = runBlocking { api.login(LoginRequest(username, password)) }
        session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
        compose.setContent { MemberProfileScreen(api, session, memberId) { backClicks++ } }
    }

    /** A pending proof of member 50 with a small PNG the stand-in serves at its URL. */
    private fun addDoc(id: Int, type: String): KycDocument {
        // The path joins the id and the lowercased type, e.g. 1 and AADHAAR_FRONT give
        // /uploads/kyc/1-aadhaar_front.png.
        val url = "/uploads/kyc/$id-${type.lowercase()}.png"
        // An 8 × 6 RGB image encoded as PNG in memory.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", it) }
        state.files[url] = StoredFile("image/png", png.toByteArray())
        // Each proof belongs to member 50 and starts PENDING.
        return KycDocument(id, 50, type, "1234 1234 1234", url, "PENDING", "2025-03-01T10:00:00").also { state.kycDocuments.add(it) }
    }

    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Coil hands its results to Dispatchers.Main, whose messages run only when the paused main looper is idled. */
    private fun waitForImages(condition: () -> Boolean) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle(); condition() }

    /**
     * Counts nodes whose text matches exactly, not by substring.
     */
    private fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    @Test
    fun showsTheMembersDetailsSavingsLoansAndApplications() {
        state.savings.add(SavingsAccount(50, 2500.0))
        // One repaid due of 880 gives "Paid 1 of 25" and leaves 22,000 − 880 = 21,120 outstanding.
        state.loans.add(Loan(id = 9, applicationId = 9, memberId = 50, loanProductId = 1, disbursedAmount = 20000.0,
            disbursedAt = "2025-01-06", voucherNumber = "CHN-V0009", amountRepaid = 880.0))
        state.loanApplications.add(LoanApplication(id = 9, memberId = 50, loanProductId = 2, requestedAmount = 40000.0,
            purpose = "Tea stall stock", status = "SUBMITTED", createdAt = "2025-03-10T10:00:00"))
        open()
        waitForText("Tea stall stock")
        listOf("CHN-M0050", "9000000050", "Chennai Central", "Anna Nagar", "KYC Pending", "₹2,500.00",
            "Jeevan 20K · CHN-V0009", "Outstanding ₹21,120.00", "Paid 1 of 25 installments",
            "Udaan 40K", "Requested ₹40,000.00", "Tea stall stock").forEach { compose.onNodeWithText(it).assertExists() }
        // No proof is uploaded: each of the member's slots shows Missing; Aadhaar slots show her number.
        assertEquals(5, count("Missing"))
        assertEquals(3, count("123412341234"))
    }

    @Test
    fun previewShowsTheProofFromTheStandInAndSwitchesSides() {
        // Coil appends here while the wait loop reads, so a copy-on-write list is used.
        val requested = CopyOnWriteArrayList<String>()
        // Replaces Coil's default loader with one that records the data URL of each successful
        // image request.
        Coil.setImageLoader(ImageLoader.Builder(ApplicationProvider.getApplicationContext()).eventListener(object : EventListener {
            override fun onSuccess(request: ImageRequest, result: SuccessResult) { requested.add(request.data.toString()) }
        }).build())
        addDoc(1, "AADHAAR_FRONT")
        addDoc(2, "AADHAAR_BACK")
        // The server's port is read from the mlms.server.port system property.
        val base = "http://127.0.0.1:${System.getProperty("mlms.server.port")}"
        open()
        // The thumbnails load first, one each.
        waitForImages { requested.toSet() == setOf("$base/uploads/kyc/1-aadhaar_front.png", "$base/uploads/kyc/2-aadhaar_back.png") }
        compose.onNodeWithText("Aadhaar Front").performScrollTo().performClick()
        waitForText("Front Side")
        compose.onNodeWithContentDescription("Aadhaar front side").assertExists()
        // The back image already loaded once as a thumbnail, so the wait below needs a further
        // load, not just any.
        val backLoads = requested.count { it.endsWith("2-aadhaar_back.png") }
        compose.onNodeWithText("Back Side").performClick()
        waitForImages { requested.count { it.endsWith("2-aadhaar_back.png") } > backLoads }
        compose.onNodeWithContentDescription("Aadhaar back side").assertExists()
        // Switching sides removes the front image from the preview.
        assertEquals(0, compose.onAllNodes(hasContentDescription("Aadhaar front side")).fetchSemanticsNodes().size)
        compose.onNodeWithContentDescription("Close preview").performClick()
        // Closing the preview removes its side tabs.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText("Back Side")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun approvingAProofMarksItApprovedAndReloads() {
        addDoc(1, "AADHAAR_FRONT")
        open()
        waitForText("Approve")
        compose.onNodeWithText("Approve").performScrollTo().performClick()
        waitForText("Aadhaar Front approved")
        // The only proof is marked approved and records who reviewed it.
        assertEquals("APPROVED", state.kycDocuments[0].reviewStatus)
        assertEquals("bm_chennai", state.kycDocuments[0].reviewedByUsername)
        waitForText("Approved")
        // After the reload no Approve button remains.
        assertEquals(0, count("Approve"))
    }

    @Test
    fun rejectingAProofNeedsRemarks() {
        addDoc(1, "AADHAAR_FRONT")
        open()
        waitForText("Reject")
        compose.onNodeWithText("Reject").performScrollTo().performClick()
        // The rejection stays disabled until remarks are typed.
        compose.onNodeWithText("Reject Proof").assertIsNotEnabled()
        compose.onNodeWithText("Rejection remarks").performTextInput("Photo is blurred")
        compose.onNodeWithText("Reject Proof").assertIsEnabled().performClick()
        waitForText("Aadhaar Front rejected")
        assertEquals("REJECTED", state.kycDocuments[0].reviewStatus)
        assertEquals("Photo is blurred", state.kycDocuments[0].reviewRemarks)
        waitForText("Remarks: Photo is blurred")
        compose.onNodeWithText("Rejected").assertExists()
    }

    @Test
    fun aFailedApprovalShowsTheServersMessageAndNoSuccess() {
        addDoc(1, "AADHAAR_FRONT")
        open()
        waitForText("Approve")
        // The proofs are removed after the screen has loaded, so the approve request finds nothing
        // on the server.
        state.kycDocuments.clear()
        compose.onNodeWithText("Approve").performScrollTo().performClick()
        waitForText("KYC document 1 not found for member 50")
        // A failed approval shows no success message.
        assertEquals(0, count("Aadhaar Front approved"))
    }

    @Test
    fun managerVerifiesTheMembersKyc() {
        open()
        waitForText("Verify KYC")
        compose.onNodeWithText("Verify KYC").performScrollTo().performClick()
        // Rejecting the member's KYC needs remarks; approving does not.
        compose.onNodeWithText("Reject KYC").assertIsNotEnabled()
        compose.onNodeWithText("Approve KYC").performClick()
        waitForText("Member KYC approved")
        // Approving changes the member's own status on the server.
        assertEquals("APPROVED", state.member(50)!!.status)
        waitForText("Approved")
    }

    @Test
    fun fieldManagerSeesProofsButCannotReviewOrVerify() {
        addDoc(1, "AADHAAR_FRONT")
        open(username = "fm_chennai", password = "fm123")
        waitForText("Pending")
        // A field manager sees the pending proof but none of the review or verify controls.
        assertEquals(0, count("Approve") + count("Reject") + count("Verify KYC"))
    }

    @Test
    fun unknownMemberShowsTheServersMessage() {
        open(memberId = 99)
        waitForText("Member not found")
        // When the member load fails, no savings section is drawn.
        assertEquals(0, count("Savings Balance"))
    }

    @Test
    fun memberWithoutSavingsAccountSaysSoWithoutAnError() {
        open()
        waitForText("No savings account")
        // The stand-in answers 404 for the missing account; the profile shows no error for it.
        assertEquals(0, count("No savings account for member 50"))
        compose.onNodeWithText("Kala Devi").assertExists()
    }

    @Test
    fun backReturnsThroughOnBack() {
        open()
        waitForText("Kala Devi")
        compose.onNodeWithContentDescription("Back").performClick()
        // One click on Back calls onBack exactly once.
        assertTrue(backClicks == 1)
    }
}
