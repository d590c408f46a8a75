/*
 * Drives DirectoryScreen in a Robolectric Compose test against the in-process backend of
 * BackendRule, whose `server.state` each test seeds beforehand and reads afterwards to check what
 * the screen sent. Every test starts with `open`, which logs in as superadmin through Retrofit,
 * saves the session, composes the screen on one tab and waits until loading ends. Helpers then
 * type into fields, pick options from popups and click through semantics actions. The screen's
 * callbacks write into `selectedMember`, `appliedFor` and `preselected`, which the tests assert
 * on. Each wait idles the main looper and sends snapshot apply notifications, so posted work runs
 * and state changes reach the composition.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import com.belrerex.sri_deepam_mlms_kotlin.BackendRule
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.model.Member
import com.belrerex.sri_deepam_mlms_kotlin.data.network.RetrofitClient
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Loan
import java.io.File

@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class DirectoryScreenTest {
    /**
     * Order 0 makes the backend the outer rule, so it is set up before the compose rule and torn
     * down after it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    /**
     * Composition effects run on Dispatchers.Main, which the Robolectric main looper drives; this
     * is why every wait idles that looper.
     */
    @get:Rule(order = 1) val compose = createComposeRule(kotlinx.coroutines.Dispatchers.Main)

    /**
     * `open` saves the login into this instance and passes the same instance to both
     * RetrofitClient and the screen.
     */
    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    /**
     * A getter, so every read returns the backend's current state rather than a copy taken when
     * the test class was built.
     */
    private val state get() = backend.server.state
    /**
     * Set by the screen's member-selection callback; it stays null until a member row is opened.
     */
    private var selectedMember: Int? = null
    private var appliedFor: Member? = null
    /**
     * Centre id paired with group id from the enrollment callback; a centre-level enrollment
     * leaves the group null.
     */
    private var preselected: Pair<Int?, Int?>? = null

    /** Signs in as superadmin and shows the directory on [tab], once [shown] is on screen. */
    private fun open(tab: String, shown: String, registry: ActivityResultRegistry? = null) {
        val api = RetrofitClient.getApiService(session)
        // `runBlocking` is acceptable here because the login must finish before the session is
        // saved and the screen composed.
        val login = runBlocking { api.login(LoginRequest("superadmin", "super123")) }
        session.saveSession(login.token, login.username, login.role, login.branchId, login.staffName)
        // The owner is built only when a registry is given, so only the proof-upload test replaces
        // the activity-result launch.
        val owner = registry?.let { r -> object : ActivityResultRegistryOwner { override val activityResultRegistry = r } }
        compose.setContent {
            val screen = @Composable {
                // The fourth argument is null, and the three lambdas record the selected member,
                // the member applied for and the preselected centre and group.
                DirectoryScreen(api, session, tab, null, { selectedMember = it }, { appliedFor = it }, { c, g -> preselected = c to g })
            }
            // Without a provided owner, the screen uses whatever registry owner the composition
            // already has.
            if (owner == null) screen() else CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner, screen)
        }
        // The lists load one after another; the progress bar goes when the last is in.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications();
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty()
        }
        // Waiting for a known text as well confirms that the requested tab's list is actually
        // composed, not merely that loading has stopped.
        waitForText(shown)
    }

    /**
     * Polls for up to 30 seconds and fails the test if no node with this text appears in that
     * time.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Checks once without waiting, so it is used for absence checks right after a wait has settled
     * the screen.
     */
    private fun shows(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    /** Scrolls a node of a form or list into view; a node outside any scrolling parent stays as it is. */
    private fun node(text: String) = compose.onNodeWithText(text).apply { runCatching { performScrollTo() } }
    // Clicks go through the node's click action, so a row of a list nested in a scrolling form is reached too.
    private fun click(text: String) = node(text).performSemanticsAction(SemanticsActions.OnClick)
    /**
     * Appends to whatever the field already holds; `replace` overwrites it instead, which matters
     * for fields that open with a default value.
     */
    private fun type(field: String, text: String) = node(field).performTextInput(text)
    private fun replace(field: String, text: String) = node(field).performTextReplacement(text)
    /**
     * Opens the dropdown by clicking its current text, then clicks the option only inside a popup,
     * so the same text in a list row or in the field itself does not match.
     */
    private fun pick(fieldText: String, option: String) {
        click(fieldText)
        compose.onNode(hasText(option) and hasAnyAncestor(isPopup())).performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Brings a row of the visible list into composition (lazy rows off screen are not composed). */
    private fun scrollTo(matcher: SemanticsMatcher) = compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications();
        // A failed scroll, for example when the row has not loaded yet, is caught and retried on
        // the next poll until the 30-second limit.
        runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(matcher) }.isSuccess
    }

    /**
     * Adds member 7 with a disbursed loan, so a search for that member shows a running loan.
     */
    private fun addMembersOfTambaram() {
        state.members.add(stubs.backend.Member(id = 7, name = "Uma Shankar", memberCode = "CHN-M0007", status = "ACTIVE", branchId = 1, centreId = 2, groupId = 3))
        state.loans.add(Loan(id = 3, memberId = 7, loanProductId = 1, disbursedAmount = 20000.0, disbursedAt = "2025-01-06"))
    }

    @Test
    fun membersSearchOpenTheProfileOrStartALoanAndMarkRunningLoans() {
        addMembersOfTambaram()
        open("members", "Meena Subramani")
        compose.onNodeWithText("Search members").performTextInput("shankar")
        waitForText("Active Loan")
        // With only the member who has a loan listed, no loan can be offered.
        assertFalse(shows("Apply Loan"))
        compose.onNodeWithText("Search members").performTextReplacement("saranya")
        // A member whose KYC is approved is offered a loan.
        waitForText("Saranya Mohan")
        click("Apply Loan")
        // Member 3 is Saranya Mohan, so both the loan callback and the profile callback receive id
        // 3.
        assertEquals(3, appliedFor?.id)
        click("Saranya Mohan")
        assertEquals(3, selectedMember)
    }

    @Test
    fun filterChipsClearOneFilterOrAll() {
        open("members", "Meena Subramani")
        click("Filters")
        pick("All Centres", "Anna Nagar")
        pick("All Statuses", "APPROVED")
        click("Apply Filters")
        // Only one seeded member is both in Anna Nagar and approved.
        waitForText("1 members")
        assertFalse(shows("Revathi Arumugam"))
        // The centre chip clears the centre alone: Saranya (Tambaram, approved) comes in, Revathi (pending) stays out.
        click("Anna Nagar")
        waitForText("Saranya Mohan")
        assertFalse(shows("Revathi Arumugam"))
        // Clearing every filter brings back the pending member and removes the chip row.
        click("Clear all")
        waitForText("Revathi Arumugam")
        assertFalse(shows("Filtered by:"))
    }

    @Test
    fun createsAndEditsACentreAndStartsAnEnrollmentThere() {
        open("centres", "Anna Nagar")
        click("+ Add Centre")
        type("Centre Name *", "Velachery")
        pick("Select day", "Wednesday")
        pick("Select time", "09:30")
        pick("None / Unassigned", "Priya Selvam (CHN-003)")
        // The stored capacity is 40, so the form keeps only the digits of "4a0".
        replace("Member Capacity", "4a0")
        replace("Max Groups", "3")
        type("Remarks", "Near the bus stand")
        click("Create Centre")
        // Three centres are seeded, as the refusal test also checks, so a count of 4 means the
        // create request reached the backend.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); state.centres.size == 4 }
        scrollTo(hasContentDescription("Edit Velachery"))
        val centre = state.centres.single { it.name == "Velachery" }
        // Wednesday is stored as "WED", 09:30 as "09:30:00", and Priya Selvam as staff id 3.
        assertEquals(
            listOf(1, "WED", "09:30:00", 3, 40, 3, "Near the bus stand"),
            listOf(centre.branchId, centre.collectionDay, centre.centreTime, centre.fieldManagerStaffId, centre.memberCapacity, centre.maxGroups, centre.remarks)
        )
        compose.onNodeWithContentDescription("Edit Velachery").performClick()
        replace("Centre Name *", "Velachery East")
        click("Save Centre")
        scrollTo(hasText("Velachery East"))
        // `centre` still refers to the entry found before the edit; the test expects the rename to
        // show in it.
        assertEquals("Velachery East", centre.name)
        click("Velachery East")
        click("Enroll Member")
        // Enrolling from the centre detail passes the centre id with no group.
        assertEquals(centre.id to null, preselected)
    }

    @Test
    fun centreWithoutANameIsRefused() {
        open("centres", "Anna Nagar")
        click("+ Add Centre")
        click("Create Centre")
        waitForText("Centre name is required")
        // The count stays at the seeded three, so the blank form sent nothing that created a
        // centre.
        assertEquals(3, state.centres.size)
    }

    @Test
    fun createsAGroupAndDeactivatesItAfterConfirming() {
        open("centres", "Anna Nagar")
        click("Anna Nagar")
        click("+ Add Group")
        replace("Group Number *", "1")
        click("Create Group")
        // Group 1 already exists in Anna Nagar, so the first attempt is refused with this message.
        waitForText("Group 1 already exists in centre Anna Nagar")
        replace("Group Number *", "3")
        click("Create Group")
        scrollTo(hasText("Group 3"))
        // Centre id 1 is Anna Nagar; the lookup fails if the group was not created exactly once.
        val group = state.groups.single { it.centreId == 1 && it.groupNumber == 3 }
        click("Group 3")
        waitForText("Anna Nagar - Group 3")
        click("Deactivate")
        click("Confirm")
        waitForText("Group 3 is now INACTIVE")
        assertEquals("INACTIVE", group.status)
        click("Enroll into Group 3")
        // Enrolling from the group detail passes Anna Nagar's id 1 together with the new group's
        // id.
        assertEquals(1 to group.id, preselected)
        // Clicking the centre's breadcrumb returns to the centre detail, which is recognised by
        // its "+ Add Group" button.
        click("Anna Nagar (CHN-C001)")
        waitForText("+ Add Group")
    }

    @Test
    fun createsAndEditsABranch() {
        open("branches", "Chennai Central")
        click("+ Add Branch")
        type("Branch Name *", "Coimbatore West")
        type("Branch Code *", "chn")
        click("Create Branch")
        // The lowercase code is upper-cased, so "chn" collides with the existing CHN branch.
        waitForText("Branch code CHN is already used")
        replace("Branch Code *", "cbe")
        click("Create Branch")
        // Three branches are seeded, so four confirms that the create request succeeded.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); state.branches.size == 4 }
        scrollTo(hasText("Coimbatore West"))
        click("Coimbatore West")
        type("Address", "5 Avinashi Road")
        click("Save Branch")
        // The row shows the code and address joined by " · ", so this text appears only after the
        // save is reflected in the list.
        scrollTo(hasText("CBE · 5 Avinashi Road"))
        val branch = state.branches.single { it.code == "CBE" }
        assertEquals(listOf("Coimbatore West", "5 Avinashi Road"), listOf(branch.name, branch.address))
    }

    @Test
    fun createsStaffWithTheBranchsNextEmployeeCodeAndEditsThem() {
        open("staff", "Lakshmi Narayanan")
        click("+ Add Staff")
        type("Full Name *", "Anitha Raj")
        // The preview code follows the selected branch: CHN-004 for the default Chennai Central
        // and MDU-003 once Madurai East is picked.
        waitForText("Employee code: CHN-004")
        pick("Chennai Central (CHN)", "Madurai East (MDU)")
        waitForText("Employee code: MDU-003")
        type("Aadhaar Number *", "1234")
        click("Create Staff")
        // "1234" has 4 digits, so the form refuses it before sending anything.
        waitForText("Aadhaar number must be 12 digits")
        replace("Aadhaar Number *", "123456789012")
        type("Designation", "Field Manager")
        click("Create Staff")
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); state.staff.size == 6 }
        scrollTo(hasContentDescription("Edit Anitha Raj"))
        val staff = state.staff.single { it.name == "Anitha Raj" }
        // Branch id 2 is Madurai East, the branch picked above.
        assertEquals(listOf("MDU-003", 2, "Field Manager"), listOf(staff.employeeCode, staff.branchId, staff.designation))
        compose.onNodeWithContentDescription("Edit Anitha Raj").performClick()
        replace("Designation", "Senior Field Manager")
        click("Save Staff")
        scrollTo(hasText("MDU-003 · Senior Field Manager · Madurai East"))
        assertEquals("Senior Field Manager", staff.designation)
    }

    @Test
    fun staffDetailUploadsAProofDocument() {
        val file = File.createTempFile("pan", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // Each launch is answered at once with the temp file's URI, so the file picker resolves
        // without any UI.
        val registry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                dispatchResult(requestCode, Uri.fromFile(file))
            }
        }
        open("staff", "Lakshmi Narayanan", registry)
        scrollTo(hasText("Priya Selvam"))
        click("Priya Selvam")
        waitForText("Employee Code")
        pick("AADHAAR", "PAN")
        click("Choose File & Upload")
        // The first upload has no document number, so the backend's refusal is shown.
        waitForText("Upload failed: documentNumber is required")
        type("Document Number", "ABCDE1234F")
        click("Choose File & Upload")
        waitForText("Uploaded PAN ABCDE1234F")
        val proof = state.staffProofs.single()
        assertEquals(listOf(3L, "PAN", "ABCDE1234F"), listOf(proof.staffId, proof.docType, proof.documentNumber))
        // The backend keeps the uploaded bytes under the proof's `fileUrl`, so this compares the
        // stored file with the four bytes written above.
        assertEquals(listOf<Byte>(1, 2, 3, 4), state.files[proof.fileUrl]!!.bytes.toList())
    }

    @Test
    fun createsADivisionManagerWithBranchChipsAddedAndRemoved() {
        open("users", "superadmin")
        click("+ Add User")
        type("Username *", "divnorth")
        // "div" is under 6 characters; the create attempt below is refused until the password is
        // replaced.
        type("Password *", "div")
        pick("FIELD_MANAGER", "DIVISION_MANAGER")
        waitForText("ASSIGNED DIVISION BRANCHES")
        // Salem North is inactive and not offered.
        assertFalse(shows("Salem North"))
        click("Chennai Central")
        click("Madurai East")
        // Each chip's close icon sits beside its name.
        compose.onNodeWithText("Madurai East").onParent().onChildAt(1).performSemanticsAction(SemanticsActions.OnClick)
        waitForText("MDU")
        click("Create User")
        waitForText("Password must be at least 6 characters")
        replace("Password *", "div12345")
        click("Create User")
        // Ten users are seeded, so 11 means the create succeeded.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); state.users.size == 11 }
        scrollTo(hasText("divnorth"))
        val user = state.users.single { it.username == "divnorth" }
        // Only Chennai Central, id 1, remains, because the Madurai East chip was removed before
        // saving.
        assertEquals(listOf("DIVISION_MANAGER", listOf(1), "div12345"), listOf(user.role, user.divisionBranchIds, user.password))
    }

    @Test
    fun editsADivisionManagersBranchesAndResetsAPassword() {
        open("users", "superadmin")
        scrollTo(hasText("divmanager"))
        click("divmanager")
        waitForText("Madurai East")
        click("Madurai East")
        click("Save User")
        // Waits on the backend itself, because the list refreshes only after the save request
        // returns.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); state.users.single { it.username == "divmanager" }.divisionBranchIds.isNotEmpty() }
        scrollTo(hasText("Branches: Madurai East"))
        // Madurai East is branch id 2.
        assertEquals(listOf(2), state.users.single { it.username == "divmanager" }.divisionBranchIds)

        scrollTo(hasContentDescription("Reset password of fm_chennai"))
        compose.onNodeWithContentDescription("Reset password of fm_chennai").performClick()
        type("New Password", "abc")
        click("Reset")
        // "abc" is under 6 characters, so the reset is refused and the password is left unchanged.
        waitForText("Password must be at least 6 characters")
        replace("New Password", "fmnew123")
        click("Reset")
        waitForText("Password reset for fm_chennai")
        assertEquals("fmnew123", state.users.single { it.username == "fm_chennai" }.password)
    }

    @Test
    fun productFormComputesTheScheduleFromTheTerms() {
        open("products", "Jeevan 20K")
        click("+ Add Product")
        type("Principal Amount (₹) *", "10000")
        type("Instalments (weeks) *", "4")
        type("Interest / Service Charge (%)", "10")
        type("Processing Fee (%)", "2")
        replace("Savings Deposit / Week (₹)", "50")
        type("Insurance amount (₹)", "100")
        // Three editable instalments of 2500 + 250; the maturity row takes the rest.
        assertEquals(3, compose.onAllNodesWithText("2500").fetchSemanticsNodes().size)
        // Changing the first instalment to 3000 makes the following rows absorb the difference.
        compose.onAllNodesWithText("2500")[0].performScrollTo().performTextReplacement("3000")
        // The maturity row takes what is left: 10000 − 3000 − 2500 − 2500 = 2000.
        waitForText("2,000")
        // 10000 + 10% interest (1000) + 2% fee (200) = 11,200; 10000 − 200 − 100 insurance =
        // 9,700; 2500 + 250 = 2750 EMI, plus 50 savings = 2800.
        listOf("₹11,200", "4 Repayments + Fee", "₹9,700", "Principal minus ₹300 fee", "₹2750 EMI + ₹50 SD", "₹2800")
            .forEach { assertEquals(it, true, shows(it)) }
        // Opening 10000 - 3000 = 7000 after the first instalment; the maturity row closes at zero.
        assertEquals(true, shows("Opening: ₹7,000"))
        assertEquals(true, shows("₹0 (Paid Off)"))
    }

    @Test
    fun createsAProductAndActivatesAnInactiveOne() {
        open("products", "Jeevan 20K")
        click("+ Add Product")
        type("Principal Amount (₹) *", "12000")
        type("Instalments (weeks) *", "3")
        type("Interest / Service Charge (%)", "12")
        type("Pre-closure amount (₹)", "500")
        click("Create Product")
        // Terms alone are not enough; the product name is checked on submit.
        waitForText("Product name is required")
        type("Product Name *", "Sakthi 12K")
        click("Create Product")
        // Three products are seeded, so four confirms that the create request succeeded.
        compose.waitUntil(30_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); state.loanProducts.size == 4 }
        scrollTo(hasText("Sakthi 12K"))
        val product = state.loanProducts.single { it.name == "Sakthi 12K" }
        assertEquals(listOf(12000.0, 3, 12.0, 500.0, "ACTIVE"), listOf(product.amount, product.installmentCount, product.interestOrServiceCharge, product.preClosureChargeAmount, product.status))
        val principals = JsonParser.parseString(product.installmentSchedule).asJsonArray.map { it.asJsonObject["principal"].asDouble }
        // The stored schedule splits 12000 evenly over 3 instalments, giving 4000 each.
        assertEquals(listOf(4000.0, 4000.0, 4000.0), principals)

        // "Activate" is the action offered on the inactive product, Legacy 10K.
        scrollTo(hasContentDescription("Activate"))
        compose.onNodeWithContentDescription("Activate").performClick()
        click("Confirm")
        waitForText("Legacy 10K is now ACTIVE")
        assertEquals("ACTIVE", state.loanProducts.single { it.name == "Legacy 10K" }.status)
    }
}
