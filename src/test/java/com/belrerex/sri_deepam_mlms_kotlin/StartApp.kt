package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start, not a test (surefire's name patterns leave it out of `mvn test`):
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dmlms.user=admin -Dmlms.password=admin123
 *
 * starts the backend stand-in, launches MainActivity under Robolectric, signs in, opens the drawer
 * entry named by -Dmlms.open if given (e.g. -Dmlms.open="Active Loans"), waits for the screen to
 * settle, and writes it to app/target/start/screen.png and its visible texts to screen.txt (also
 * printed). A refused sign-in shows the login screen with the server's message.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Order 0 wraps order 1, so the backend's server runs for the whole launch.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app = ShellDriver(compose)

    /** The texts once they stop changing (the screen's loads have answered), at most ~10 s. */
    private fun settled(): List<String> {
        var last = app.texts()
        // At most 20 checks 500 ms apart, about 10 s. It returns at the first pair of equal
        // readings.
        repeat(20) {
            Thread.sleep(500)
            val now = app.texts()
            if (now == last) return now
            last = now
        }
        return last
    }

    @Test
    fun run() {
        app.launch()
        compose.onNodeWithText("Username").performTextInput(System.getProperty("mlms.user", "admin"))
        compose.onNodeWithText("Password").performTextInput(System.getProperty("mlms.password", "admin123"))
        compose.onNodeWithText("Sign In").performClick()
        val open = System.getProperty("mlms.open")
        // It navigates only if sign-in reached Dashboard. A refused sign-in leaves the login
        // screen, which is written out as it is.
        if (open != null && "Dashboard" in settled()) app.navigate(open)
        settled()
        // The default folder is relative to the working directory.
        val out = File(System.getProperty("mlms.out", "target/start"))
        val texts = app.show(File(out, "screen.png"))
        File(out, "screen.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("Screen written to ${File(out, "screen.png").absolutePath}; its texts:\n" + texts.joinToString("\n"))
        // There is no @After here, so the scenario is closed at the end of the run.
        app.scenario.close()
    }
}
