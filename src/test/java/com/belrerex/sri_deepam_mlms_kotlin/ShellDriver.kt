package com.belrerex.sri_deepam_mlms_kotlin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Drives MainActivity as a user does: launch, sign in, the drawer, the bell; and shows the screen. */
class ShellDriver(private val compose: ComposeTestRule) {
    /**
     * Set only by launch(); reading it before launch() throws.
     */
    lateinit var scenario: ActivityScenario<MainActivity>

    fun launch(): ShellDriver = apply { scenario = ActivityScenario.launch(MainActivity::class.java) }

    /**
     * Nodes of the drawer sit under its pane title; the screens' nodes do not.
     */
    private val inDrawer = hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.PaneTitle))

    /** A node on the screen, outside the drawer (which stays composed while closed). */
    fun onScreen(text: String, substring: Boolean = false) = compose.onNode(hasText(text, substring) and !inDrawer)

    /** Waits for [condition], handing on pending state changes and main-looper posts (OkHttp answers) meanwhile. */
    fun until(condition: () -> Boolean) = compose.waitUntil(25_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    fun waitForText(text: String, substring: Boolean = false) = try {
        until { compose.onAllNodes(hasText(text, substring) and !inDrawer).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: ComposeTimeoutException) {
        // A timeout is reported with the texts on screen, so a failure shows what appeared in
        // place of the expected text.
        throw AssertionError("\"$text\" is not shown; the screen shows ${texts()}", e)
    }

    fun signIn(username: String, password: String) {
        compose.onNodeWithText("Username").performTextInput(username)
        compose.onNodeWithText("Password").performTextInput(password)
        compose.onNodeWithText("Sign In").performClick()
        // Sign-in counts as done only once Dashboard shows; a refused sign-in fails here.
        waitForText("Dashboard")
    }

    /** A drawer entry: it sits under the drawer's pane (the screens have tabs with the same labels). */
    fun drawerEntry(label: String) = compose.onNode(hasText(label) and isSelectable() and inDrawer)

    fun openDrawer() = compose.onNodeWithContentDescription("Menu").performClick()

    fun navigate(label: String) {
        openDrawer()
        // The entry may be below the visible part of the drawer, so it is scrolled into view
        // before the click.
        drawerEntry(label).performScrollTo().performClick()
        compose.waitForIdle()
    }

    fun openNotifications() = compose.onNodeWithContentDescription("Notifications").performClick()

    /** The unread count on the bell's badge, or null when it shows none. */
    fun badge(): String? = compose.onNodeWithContentDescription("Notifications").fetchSemanticsNode()
        .config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    fun waitForBadge(count: String?) = until { badge() == count }

    /** The texts shown on screen (the closed drawer lies outside it), top to bottom. */
    fun texts(): List<String> {
        compose.waitForIdle()
        // The root's bounds are used to drop nodes outside the window, such as the closed drawer.
        val root = compose.onAllNodes(SemanticsMatcher("root") { it.parent == null }).fetchSemanticsNodes().first().boundsInRoot
        // The unmerged tree gives each text node separately instead of merged into its parent.
        return compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().filter { it.boundsInRoot.overlaps(root) }
            .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
            .flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }
    }

    /** Writes the window as a PNG (needs native graphics) and returns the texts shown. */
    fun show(png: File): List<String> {
        compose.waitForIdle()
        scenario.onActivity { a ->
            val v = a.window.decorView
            // createBitmap rejects a width or height of 0, so the window must already be laid out.
            val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            v.draw(Canvas(b))
            png.parentFile?.mkdirs()
            // PNG is lossless, so the quality value of 100 has no effect.
            png.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return texts()
    }
}
