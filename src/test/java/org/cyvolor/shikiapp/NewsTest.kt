/*
 * Robolectric UI tests of the news feed shown by MainActivity, run against the in-process stub
 * server that StubRule starts. One test checks that scrolling near the end of the first page loads
 * more items. The other starts with the server down, so the app shows a retry button, then checks
 * that pressing it recovers once a server is reachable again.
 */
package org.cyvolor.shikiapp

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.cyvolor.shikiapp.stubs.StubServer
import org.cyvolor.shikiapp.utils.Preferences

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private val stub = StubRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(stub).around(compose)

    @Test
    fun feedShowsFirstPageAndLoadsTheNextOnScroll() {
        compose.waitForText("(1)", substring = true)
        compose.onNode(hasScrollAction()).performScrollToIndex(19)
        compose.waitForText("(21)", substring = true)
    }
}

@RunWith(RobolectricTestRunner::class)
class NewsErrorTest {
    private val stub = StubRule()
    private val down = object : ExternalResource() {
        override fun before() = stub.server.stop()
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(stub).around(down).around(compose)

    @Test
    fun unreachableServerShowsRetryThatRecovers() {
        compose.waitForText("Повторить")
        // A new StubServer binds a new free port, so Preferences.server must be updated before the
        // retry, or the app would keep calling the stopped one.
        stub.server = StubServer.start()
        Preferences.server = stub.server.url
        compose.onNodeWithText("Повторить").performClick()
        compose.waitForText("(1)", substring = true)
    }
}
