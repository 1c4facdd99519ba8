package org.cyvolor.shikiapp

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import org.cyvolor.shikiapp.stubs.StubServer
import org.cyvolor.shikiapp.utils.Preferences
import org.junit.rules.ExternalResource

/**
 * Starts the site's stand-in and points the app at it, signed in as userId (or signed out when
 * null), before the activity starts: put it outside the compose rule in a RuleChain.
 */
class StubRule(private val userId: Long? = 1) : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start()
        Preferences.init(ApplicationProvider.getApplicationContext())
        Preferences.server = server.url
        Preferences.token = userId?.let { server.tokenOf(it) }
        Preferences.userId = userId
    }

    override fun after() = server.stop()
}

/** Waits until a node with this text (or containing it) shows. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeout: Long = 10_000) =
    waitUntil(timeout) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Every text under root (the only window's root by default), in tree order. */
fun ComposeTestRule.texts(root: SemanticsNode = onRoot(useUnmergedTree = true).fetchSemanticsNode()): List<String> {
    val out = mutableListOf<String>()
    fun walk(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
        node.children.forEach(::walk)
    }
    walk(root)
    return out
}
