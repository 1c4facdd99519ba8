/*
 * Robolectric tests of the rate lists. They cover editing through the UI as user 1, the
 * closed-lists notice on another user's profile, the ordering done by UserRateViewModel, and the
 * prompt shown when signed out. RatesBase holds the shared rule chain and the short helpers, and
 * each subclass picks the user StubRule signs in as. Checks on side effects read the stub server's
 * in-memory userRates instead of trusting the screen.
 */
package org.cyvolor.shikiapp

import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.lifecycle.SavedStateHandle
import org.cyvolor.shikiapp.models.viewModels.UserRateViewModel
import org.cyvolor.shikiapp.network.response.RatesResponse
import org.cyvolor.shikiapp.utils.enums.OrderRates.*
import org.cyvolor.shikiapp.utils.enums.WatchStatus.COMPLETED
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

abstract class RatesBase(user: Long?) {
    val stub = StubRule(user)
    val ui = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(ui)
    fun tap(t: String) = ui.onNodeWithText(t).performClick()
    fun see(t: String) = ui.waitForText(t)
    /**
     * Waits for idle on every poll, so pending recompositions and queued work settle before the
     * condition is read; it gives up after 9 seconds.
     */
    fun until(c: () -> Boolean) = ui.waitUntil(9000) { ui.waitForIdle(); c() }
    /**
     * Robolectric's ShadowToast records the text of the last toast shown, so this waits until the
     * newest toast carries the expected message.
     */
    fun toast(t: String) = until { ShadowToast.getTextOfLatestToast() == t }
    fun hold(t: String) = ui.onNodeWithText(t).performTouchInput { longClick() }
    /**
     * Matches nodes inside a dialog window, so the dialog's option is clicked rather than a node
     * with the same text outside it.
     */
    val inDialog = hasAnyAncestor(isDialog())
}

@RunWith(RobolectricTestRunner::class)
class UserRatesTest : RatesBase(1) {
    // the one "+" of a watching card: a button with no text that is no anime/manga toggle
    val plus = hasClickAction() and !hasText("", true) and !isToggleable()

    @Test
    fun listsIncrementEditDelete() {
        tap("Списки"); see("Каменный авангард: Последний поход")
        tap("Пересматриваю"); see("Бумажные фонари")
        // The rewatching tab shows its cards but no plus button. The count is taken here, before
        // switching to the watching tab, where onNode(plus) needs exactly one match.
        assertEquals(0, ui.onAllNodes(plus).fetchSemanticsNodes().size)
        tap("Смотрю"); see("5 / 0")
        // Sends the click through semantics rather than a touch. The stub's increment route then
        // adds one to the rate's episodes, taking it from 5 to 6.
        ui.onNode(plus).performSemanticsAction(OnClick); see("6 / 0")
        hold("Лунная гавань")
        ui.onNode(hasText("Просмотрено") and inDialog).performClick()
        tap("Сохранить"); toast("Изменено"); see("Список пуст")
        // The save must have reached the stub, so rate 3003 is checked in the stub's data and not
        // only on screen.
        assertEquals("completed", stub.server.data.userRates.first { it.id == 3003L }.status)
        // The second toggleable node switches the lists to manga, where the stub names the
        // watching status Читаю.
        ui.onAllNodes(isToggleable())[1].performClick(); see("Читаю"); tap("Читаю")
        hold("Каменный авангард: После похода")
        // Inside the dialog, the one clickable node without text is taken; onNode fails unless
        // exactly one node matches.
        ui.onNode(hasClickAction() and !hasText("", true) and inDialog).performClick()
        toast("Удалено из списка")
        assert(stub.server.data.userRates.none { it.id == 3008L })
    }

    @Test
    fun closedListsFromProfileStatistics() {
        // Hidden_Otaku is reached through the signed-in user's friends list, and the link to the
        // lists sits further down the profile, hence the scroll.
        tap("Профиль"); see("Друзья"); tap("Друзья"); see("Hidden_Otaku"); tap("Hidden_Otaku"); see("онлайн 3 дня назад")
        ui.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Показать все"))
        tap("Показать все"); see("Профиль закрыт")
    }

    @Test
    fun orderSortsEachStatusAndSameOrderFlips() {
        // The seed is changed before the view model exists, so its first load already finds two
        // completed rates, 3001 and 3002.
        stub.server.data.userRates.first { it.id == 3002L }.status = "completed"
        // Built directly with an empty SavedStateHandle, outside any screen. It starts loading
        // from the stub by itself, and the wait on response checks that this has happened.
        val m = UserRateViewModel(SavedStateHandle())
        val ids = { m.rates.value[COMPLETED]!!.map { it.id } }
        until { m.response.value == RatesResponse.Success }
        assertEquals(listOf(3001L, 3002L), ids())
        m.onOrder(UPDATED); assertEquals(listOf(3002L, 3001L), ids())
        m.onOrder(SCORE); assertEquals(listOf(3001L, 3002L), ids())
        m.onOrder(SCORE); assertEquals(listOf(3002L, 3001L), ids())
    }
}

@RunWith(RobolectricTestRunner::class)
class UserRatesSignedOutTest : RatesBase(null) {
    @Test
    fun unloggedOffersProfile() {
        val t = "Войдите в аккаунт, чтобы редактировать списки"
        tap("Списки"); see(t); tap("Перейти в профиль")
        until { ui.onAllNodesWithText(t).fetchSemanticsNodes().isEmpty() }
    }
}
