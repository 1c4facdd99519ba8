package org.cyvolor.shikiapp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Plays the host's part: starts the site's stand-in, signs in as the seeded user -Duser (none with
 * -Duser=none), starts the app, taps each label of -Dtaps (separated by ";") and after the start
 * and each tap prints the texts on screen and writes target/screen-N.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    private val compose = createAndroidComposeRule<MainActivity>()

    // Native graphics set up on this thread first: the image loader's threads can't do it.
    private val graphics = object : ExternalResource() {
        override fun before() {
            File("src/main/res/drawable/chat.png").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        }
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(StubRule(System.getProperty("user", "1").toLongOrNull()))
        .around(graphics).around(compose)

    @Test
    fun run() {
        val taps = System.getProperty("taps", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }
        show(0, "start")
        taps.forEachIndexed { i, label ->
            compose.waitForText(label, substring = true)
            compose.onAllNodesWithText(label, substring = true).onFirst().performClick()
            show(i + 1, label)
        }
    }

    private fun show(step: Int, what: String) {
        compose.waitForIdle()
        Thread.sleep(1500)
        compose.waitForIdle()
        println("== $step: $what")
        compose.texts().forEach { println("  $it") }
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
