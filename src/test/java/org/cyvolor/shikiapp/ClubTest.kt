/*
 * Tests club pages on MainActivity. StubRule is the outer rule, so its setup runs before the
 * activity starts. Clubs are reached through the profile's club list. sheet() opens a club's menu
 * by tapping the last clickable node beside the comments button. The tests cover nested clubs,
 * joining and leaving (checked both by toast text and by the server's member list), the signed-out
 * menu, and an opened full image hiding the menu.
 */
package org.cyvolor.shikiapp

import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.espresso.Espresso.pressBack
import org.cyvolor.shikiapp.utils.Preferences
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast

@RunWith(RobolectricTestRunner::class)
class ClubTest {
    private val stub = StubRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(stub).around(compose)

    private fun tap(t: String) {
        // Waits for the text, clicks the first match, then idles so that the next step sees the
        // updated screen.
        compose.waitForText(t); compose.onAllNodesWithText(t).onFirst().performClick(); compose.waitForIdle()
    }

    private fun gone(vararg t: String) = t.forEach { compose.onAllNodesWithText(it).assertCountEquals(0) }

    /**
     * Takes the last clickable sibling of the comments button, which is the control that opens the
     * club's menu.
     */
    private fun sheet() = compose.onAllNodes(hasClickAction() and hasAnySibling(hasContentDescription("Комментарии")))
        .onLast().performClick().also { compose.waitForIdle() }

    private fun club() {
        tap("Профиль"); tap("Клубы"); tap("Клуб любителей манги"); compose.waitForText("Обсуждаем", true)
    }

    private fun member(join: Boolean, text: String) {
        // Calls waitForIdle inside the condition so pending work settles between toast checks.
        // Afterwards, user 1's membership in club 42 must match join.
        tap(if (join) "Вступить в клуб" else "Покинуть клуб"); compose.waitUntil(10_000) { compose.waitForIdle(); toast() == text }
        assertEquals(join, 1L in stub.server.data.clubs.first { it.id == 42L }.members)
    }

    @Test
    fun subClubFromProfileJoinLeaveAndPanels() {
        club()
        compose.onNodeWithContentDescription("Комментарии").performClick(); compose.waitForText("«Тихого журавля».")
        pressBack(); sheet(); tap("Клубы"); compose.waitForText("Каменный авангард: фан-клуб")
        pressBack(); tap("Ранобэ по вечерам"); compose.waitForText("Читаем ранобэ", true)
        sheet(); member(true, "Вы вступили в клуб"); member(false, "Вы покинули клуб")
        pressBack(); tap("Участники"); compose.waitForText("NewbieReader")
        pressBack(); tap("Ранобэ"); tap("Лунная гавань"); compose.waitForText("Hoshizora Bunko")
    }

    @Test
    fun signedOutSheetHasNoJoinOrLeave() {
        // Signs out before navigating, so the club menu is built without a token.
        Preferences.token = null
        club(); sheet(); compose.waitForText("Клубы")
        gone("Вступить в клуб", "Покинуть клуб")
    }

    @Test
    fun fullImageHidesSheet() {
        club(); sheet(); compose.waitForText("Покинуть клуб")
        tap("Изображения")
        // Clickable children of a scrolling container that carry no text, which here are the image
        // tiles; the test waits for five of them.
        val img = hasClickAction() and hasParent(hasScrollAction()) and !hasText("", true)
        compose.waitUntil(10_000) { compose.onAllNodes(img).fetchSemanticsNodes().size == 5 }
        // A direct semantics click, which works without a touch hit test.
        compose.onAllNodes(img).onFirst().performSemanticsAction(OnClick)
        compose.waitUntil(10_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isNotEmpty() }
        // Once the image dialog is up, the menu's leave entry and clubs entry must both be gone.
        gone("Покинуть клуб", "Клубы")
    }
}
