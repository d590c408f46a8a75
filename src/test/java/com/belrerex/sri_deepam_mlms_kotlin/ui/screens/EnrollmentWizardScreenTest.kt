/*
 * Drives the enrollment wizard against the in-process backend from BackendRule. Each test signs in
 * through the real API client, fills the steps through the UI, and answers gallery and camera
 * intents with generated PNGs through Robolectric's activity shadow. It then checks what the
 * backend stored. Each proof image gets a distinct width, so downloading the stored files and
 * decoding them shows which picked image landed in which document slot. The waits run main-looper
 * posts and flush Compose snapshot changes by hand, so network answers reach the UI.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.core.content.FileProvider
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EnrollmentWizardScreenTest {
    /**
     * The backend rule runs first, so its server is up before the activity and its API client
     * start.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()

    private var backCalls = 0
    /**
     * The backend's live state, read after the UI acts to see what was stored.
     */
    private val state get() = backend.server.state

    /** FileProvider keeps its folders in a static cache, and each Robolectric test has new ones. */
    @Before
    fun forgetEarlierFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** Signs in as the Chennai field manager and opens the wizard on Tambaram, group 3. */
    private fun openWizard() {
        val session = SessionManager(compose.activity)
        val api = RetrofitClient.getApiService(session)
        // Logs in over HTTP and keeps the token in the session, so the screen's calls are signed
        // in without going through the login screen.
        val login = runBlocking { api.login(LoginRequest("fm_chennai", "fm123")) }
        session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
        // The ids 2 and 3 are the centre and group that the stored member is later expected to
        // carry; onBack only counts calls.
        compose.setContent { EnrollmentWizardScreen(api, session, 2, 3, onBack = { backCalls++ }) }
        // Waiting for both texts lets the screen's first loads answer before the test clicks.
        waitForText("Tambaram")
        waitForText("Group 1")
    }

    /**
     * Before each check it idles the main looper, where network answers are posted, and sends
     * pending snapshot notifications, so the answers reach the composition.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Scrolls the field into view before typing, because fields lower in the form may be off
     * screen.
     */
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performScrollTo().performTextInput(text)

    /** A [width] x [height] PNG in the cache folder, handed out through the app's FileProvider. */
    private fun image(width: Int, height: Int): Uri {
        val file = File(compose.activity.cacheDir, "pick_${width}x$height.png")
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A content URI under the app's packageName.provider authority, in the form a picker
        // returns.
        return FileProvider.getUriForFile(compose.activity, "${compose.activity.packageName}.provider", file)
    }

    /** Clicks the [index]th Gallery button, answers the pick with a [width] x [height] image, then crops as [crop] says. */
    private fun attach(index: Int, width: Int, height: Int = 30, crop: () -> Unit = ::useOriginal) {
        // The index counts only the Gallery buttons in the tree at that moment, so the same index
        // names a different slot on each step.
        compose.onAllNodesWithText("Gallery")[index].performScrollTo().performClick()
        val shadow = shadowOf(compose.activity)
        val pick = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Delivers the picked image as the answer to the request captured above.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image(width, height)))
        waitForText("Crop Document")
        crop()
        // Waits for the crop dialog to close, so the next action works on the form again.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText("Crop Document")).fetchSemanticsNodes().isEmpty() }
    }

    private fun useOriginal() {
        waitForText("Crop & Save")
        compose.onNodeWithText("Use Original").performClick()
    }

    /** Takes the member photo with the camera: the test writes the image where the camera was told to. */
    private fun takeMemberPhoto(width: Int) {
        // The sixth Camera button belongs to the member photo. The first test's assertion places
        // the Aadhaar front and back, PAN and smart card front and back before it, at attach
        // indexes 0 to 4.
        compose.onAllNodesWithText("Camera")[5].performScrollTo().performClick()
        val shadow = shadowOf(compose.activity)
        val capture = shadow.nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The wizard names this URI as the capture's output; the test writes the PNG there itself
        // before answering.
        val output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        compose.activity.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // No data intent is given, since a capture with EXTRA_OUTPUT hands the image back through
        // that URI.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null)
        useOriginal()
    }

    private fun next() = compose.onNodeWithText("Next").performClick()

    /** Fills the member step (PAN, smart card) with proof images 41..46 px wide; [firstProof] attaches the Aadhaar front. */
    private fun fillMemberStep(mobile: String = "98765 43210", firstProof: () -> Unit = { attach(0, 41) }) {
        // The first Next leaves the Centre & Group step.
        next()
        waitForText("Member Details & KYC")
        type("Member Name *", "Lakshmi Devi")
        type("Date of Birth (DD-MM-YYYY)", "05-03-1990")
        // The first test expects the stored member's mobile and Aadhaar numbers without their
        // spaces, and the date of birth in year-month-day order.
        type("Mobile Number *", mobile)
        type("Aadhaar Number *", "1234 5678 9012")
        // The PAN is typed in lower case and is expected to be stored upper-cased.
        type("Document number", "abcde1234f")
        type("Enter Card Number", "TN0012345")
        firstProof()
        attach(1, 42)
        attach(2, 43)
        attach(3, 44)
        attach(4, 45)
        takeMemberPhoto(46)
        next()
        waitForText("Nominee Details & KYC")
    }

    /** Fills the nominee step with "Same as above" for the ration card and proof images 47..50 px wide, then submits. */
    private fun fillNomineeStepAndSubmit() {
        type("Nominee Name *", "Murugan")
        type("Relation *", "HUSBAND")
        type("Nominee Mobile *", "9876500000")
        type("Nominee Aadhaar Number *", "999988887777")
        type("Document number", "PQRST6789K")
        // After this click, the first test expects two things. The nominee smart card documents
        // reuse the member's card number and the 44 and 45 px images. The remaining Gallery
        // buttons are then, in order, for the nominee Aadhaar front and back, PAN and photo.
        compose.onNodeWithText("Same as above").performScrollTo().performClick()
        attach(0, 47)
        attach(1, 48)
        attach(2, 49)
        attach(3, 50)
        compose.onNodeWithText("Submit Enrollment").performClick()
    }

    /**
     * Downloads each of the member's stored documents from the test server, whose port comes from
     * the mlms.server.port property, and decodes it into a type-to-size map. If a type repeats,
     * the last file wins.
     */
    private fun uploadedSizes(memberId: Int): Map<String?, Pair<Int, Int>> =
        state.kycDocuments.filter { it.memberId == memberId }.associate { doc ->
            val bytes = URL("http://127.0.0.1:${System.getProperty("mlms.server.port")}${doc.fileUrl}").readBytes()
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            doc.docType to (bmp.width to bmp.height)
        }

    @Test
    fun enrollsTheMemberAndUploadsEveryProofToItsSlot() {
        openWizard()
        fillMemberStep()
        fillNomineeStepAndSubmit()
        waitForText("Member enrolled and documents uploaded successfully!")
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); backCalls == 1 }

        // The newest member is this enrollment; the backend starts with five members, as the
        // refusal tests assert.
        val member = state.members.last()
        assertEquals(
            listOf("Lakshmi Devi", 2, 3, 1, "9876543210", "123456789012", "1990-03-05", "CHN-M0004", "Murugan"),
            listOf(member.name, member.centreId, member.groupId, member.branchId, member.mobile, member.aadhaarNumber, member.dob, member.memberCode, member.nomineeName)
        )
        val docs = state.kycDocuments.filter { it.memberId == member.id }
        assertEquals(
            listOf(
                "AADHAAR_FRONT" to "1234 5678 9012", "AADHAAR_BACK" to "1234 5678 9012", "PAN" to "ABCDE1234F",
                "SMART_CARD_FRONT" to "TN0012345", "SMART_CARD_BACK" to "TN0012345", "PHOTO" to "MEMBER_PHOTO",
                "NOMINEE_AADHAAR_FRONT" to "999988887777", "NOMINEE_AADHAAR_BACK" to "999988887777", "NOMINEE_PAN" to "PQRST6789K",
                "NOMINEE_SMART_CARD_FRONT" to "TN0012345", "NOMINEE_SMART_CARD_BACK" to "TN0012345", "NOMINEE_PHOTO" to "NOMINEE_PHOTO"
            ),
            docs.map { it.docType to it.documentNumber }
        )
        // Each proof went to its own slot: the widths of the images picked for them, served back.
        val sizes = uploadedSizes(member.id)
        // Widths in document order: 41 to 46 for the member proofs, 47 to 49 for the nominee
        // Aadhaar and PAN, 44 and 45 again for the shared smart card images, and 50 for the
        // nominee photo.
        assertEquals(listOf(41, 42, 43, 44, 45, 46, 47, 48, 49, 44, 45, 50), docs.map { sizes[it.docType]!!.first })
    }

    @Test
    fun cropAfterRotateAndDragUploadsTheCroppedImageAndUseOriginalKeepsItWhole() {
        openWizard()
        fillMemberStep(firstProof = {
            attach(0, 400, 200) {
                waitForText("Crop & Save")
                compose.onNodeWithContentDescription("Rotate").performClick()
                // The image is now 200 x 400 with the box at 0.05..0.95; the bottom-right handle is
                // dragged far past the top-left corner and stops a tenth of the image from it.
                compose.onNodeWithContentDescription("Crop area").performTouchInput {
                    // The rotated image has an aspect ratio of 0.5. If the node is relatively
                    // wider, the image fills its height and is centred across. Otherwise it fills
                    // the width and is centred down. The touch starts on the box corner at 0.95 of
                    // the shown image, which is the bottom-right handle.
                    val fitHeight = width.toFloat() / height > 0.5f
                    val dispW = if (fitHeight) height * 0.5f else width.toFloat()
                    val dispH = if (fitHeight) height.toFloat() else width * 2f
                    val left = (width - dispW) / 2f
                    val top = (height - dispH) / 2f
                    down(Offset(left + 0.95f * dispW, top + 0.95f * dispH))
                    // Sixty moves of 10 px drag the handle 600 px up and to the left.
                    repeat(60) { moveBy(Offset(-10f, -10f)) }
                    up()
                }
                compose.onNodeWithText("Crop & Save").performClick()
            }
        })
        fillNomineeStepAndSubmit()
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); backCalls == 1 }
        val sizes = uploadedSizes(state.members.last().id)
        // A tenth of the 200 x 400 image is 20 x 40.
        assertEquals(20 to 40, sizes["AADHAAR_FRONT"])
        // The back side went through Use Original, so it keeps its picked 42 x 30 size.
        assertEquals(42 to 30, sizes["AADHAAR_BACK"])
    }

    @Test
    fun aMissingFieldOrProofStopsTheStepAndSendsNothing() {
        openWizard()
        next()
        waitForText("Member Details & KYC")
        next()
        waitForText("Member name is required.")
        type("Member Name *", "Lakshmi Devi")
        type("Mobile Number *", "9876543210")
        type("Aadhaar Number *", "123456789012")
        // Only the Aadhaar front is attached, so the step stops on the missing back side.
        attach(0, 41)
        next()
        waitForText("Please attach both sides of the member's Aadhaar.")
        assertTrue(compose.onAllNodes(hasText("Member Details & KYC")).fetchSemanticsNodes().isNotEmpty())
        // Five members are seeded, and neither count changes while the step refuses.
        assertEquals(5, state.members.size)
        assertEquals(0, state.kycDocuments.size)
    }

    @Test
    fun aShortMobileIsRefusedAtSubmitAndNothingIsEnrolled() {
        openWizard()
        // A nine-digit mobile: fillMemberStep still reaches the nominee step, so only the submit
        // refuses it.
        fillMemberStep(mobile = "98765 4321")
        fillNomineeStepAndSubmit()
        waitForText("Member mobile must be exactly 10 digits.")
        assertEquals(5, state.members.size)
        assertEquals(0, state.kycDocuments.size)
        assertEquals(0, backCalls)
    }

    @Test
    fun backReturnsThroughOnBack() {
        openWizard()
        next()
        waitForText("Member Details & KYC")
        // Previous moves back one step inside the wizard without calling onBack; only the Back
        // icon calls it.
        compose.onNodeWithText("Previous").performClick()
        waitForText("Centre & Group")
        assertEquals(0, backCalls)
        compose.onNodeWithContentDescription("Back").performClick()
        assertEquals(1, backCalls)
    }
}
