package org.cyvolor.shikiapp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.espresso.Espresso.pressBack
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.ByteBuffer

/**
 * Plays the host's part: starts the site's stand-in, signs in as the seeded user -Duser (none with
 * -Duser=none), starts the app, takes each step of -Dtaps (separated by ";") and after the start
 * and each step prints the texts of every window on screen and writes target/screen-N.png (the
 * activity's window). Steps: `label` taps the first node showing that text or content description,
 * `~label` long-presses it, `label=text` puts text into the field showing label, `@x,y` taps that
 * point of the PNG (in whichever window is on top there), `<` is the system back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    private val compose = createAndroidComposeRule<MainActivity>()

    // Native graphics (a decode and a pixel copy) set up on this thread first: the image loader's
    // threads can't do it.
    private val graphics = object : ExternalResource() {
        override fun before() {
            val bytes = File("src/main/res/drawable/chat.png").readBytes()
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size).let { it.copyPixelsToBuffer(ByteBuffer.allocate(it.byteCount)) }
        }
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(StubRule(System.getProperty("user", "1").toLongOrNull()))
        .around(graphics).around(compose)

    @Test
    fun run() {
        val steps = System.getProperty("taps", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }
        show(0, "start")
        steps.forEachIndexed { i, step ->
            when {
                step == "<" -> pressBack()
                step.startsWith("@") -> step.drop(1).split(",").map { it.trim().toFloat() }.let { (x, y) -> tap(x, y) }
                step.startsWith("~") -> node(step.drop(1)).performTouchInput { longClick() }
                "=" in step -> step.split("=", limit = 2).let { (label, text) ->
                    node(label, hasSetTextAction()).performTextReplacement(text)
                }
                else -> node(step).performClick()
            }
            show(i + 1, step)
        }
    }

    /** The first node, in any window, that shows this whole text or content description, else a part of one. */
    private fun node(label: String, extra: SemanticsMatcher? = null): SemanticsNodeInteraction {
        val (whole, part) = listOf(false, true).map { substring ->
            (hasText(label, substring) or hasContentDescription(label, substring)).let { if (extra == null) it else it and extra }
        }
        compose.waitUntil(10_000) { compose.onAllNodes(part).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(if (compose.onAllNodes(whole).fetchSemanticsNodes().isEmpty()) part else whole).onFirst()
    }

    /** A tap at (x, y) of the activity's window, sent to the window on top at that point. */
    private fun tap(x: Float, y: Float) {
        val at = IntArray(2)
        compose.runOnUiThread { compose.activity.window.decorView.getLocationOnScreen(at) }
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(time, if (action == MotionEvent.ACTION_UP) time + 50 else time, action, at[0] + x, at[1] + y, 0)
            InstrumentationRegistry.getInstrumentation().uiAutomation.injectInputEvent(event, true)
        }
    }

    private fun show(step: Int, what: String) {
        compose.waitForIdle()
        Thread.sleep(1500)
        compose.waitForIdle()
        println("== $step: $what")
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEachIndexed { w, root ->
            println("  [window ${w + 1}]")
            compose.texts(root).forEach { println("    $it") }
        }
        val file = File("target/screen-$step.png")
        // Drawn in software: hardware capture (PixelCopy) aborts the JVM here.
        compose.runOnUiThread {
            val view = compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("  (screen: $file)")
    }
}
