/*
 * DetailPages chains StubRule around the compose rule and gives short helpers for detail-page
 * tests. They wait up to 10 seconds, tap by text through the click action, scroll to text, and
 * read user 1's data on the server. MangaTest follows similar titles and checks the panels, the
 * favourite toggle and a new list entry. It also follows people and related pages into a title
 * that shows neither volumes nor chapters. Finally it checks which overlay wins: the menu over the
 * rate editor, and the rate editor over the links.
 */
package org.cyvolor.shikiapp

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app on the stand-in as user 1, with a user's moves on the detail pages. */
abstract class DetailPages {
    val stub = StubRule()
    val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(stub).around(compose)
    /**
     * The first user in the server data, the one the app is signed in as.
     */
    val me get() = stub.server.data.users[0]
    /**
     * The page's one action button: clickable, beside the comments button, and not the back
     * button.
     */
    val action = hasClickAction() and hasAnySibling(hasContentDescription("Комментарии")) and !hasContentDescription("back")
    fun n(t: String) = compose.onAllNodesWithText(t).fetchSemanticsNodes().size
    /**
     * Waits until exactly k nodes show the text, so k = 0 waits for it to disappear.
     */
    fun shows(t: String, k: Int = 1) = compose.waitUntil(10_000) { n(t) == k }
    fun until(c: () -> Boolean) = compose.waitUntil(10_000, c)
    /**
     * Waits for each text in turn and clicks its last match through the semantics action, which
     * ignores whether the node is covered.
     */
    fun tap(vararg t: String) = t.forEach { compose.waitForText(it); hit(compose.onAllNodesWithText(it).onLast()) }
    fun hit(n: SemanticsNodeInteraction) = n.performSemanticsAction(SemanticsActions.OnClick)
    /**
     * Scrolls the first matching scrollable container until the text is composed; pass s to choose
     * a different container.
     */
    fun see(t: String, s: SemanticsMatcher = hasScrollToNodeAction()) = compose.onAllNodes(s).onFirst().performScrollToNode(hasText(t))
    /**
     * Clicks the i-th "show all" link, counted in composition order.
     */
    fun all(i: Int) = hit(compose.onAllNodesWithText("Показать все")[i])
    fun back() = compose.onAllNodesWithContentDescription("back").onLast().performClick()
    /**
     * Waits for exactly one action button, so that onNode can't fail on zero or several matches,
     * then clicks it.
     */
    fun act() = until { compose.onAllNodes(action).fetchSemanticsNodes().size == 1 }.also { compose.onNode(action).performClick() }
    /**
     * Opens a favourite manga from the profile and waits for a number on its page, so the page has
     * loaded before the test goes on.
     */
    fun toManga() = tap("Профиль", "Избранное", "Манга", "Каменный авангард").also { compose.waitForText("98") }
}

@RunWith(RobolectricTestRunner::class)
class MangaTest : DetailPages() {
    @Test
    fun similarOpensMangaWithPanelsFavouriteAndNewRate() {
        tap("Профиль", "Избранное", "Ранобэ", "Стеклянный сад"); shows("74")
        see("Похожее"); tap("Похожее", "Лунная гавань")
        listOf("Новелла", "Hoshizora Bunko", "6", "60", "8.12").forEach { shows(it) }
        see("Похожее"); see("Статистика", hasScrollToNodeAction() and hasAnyChild(hasText("Похожее")))
        tap("Статистика"); shows("Оценки"); back(); shows("Оценки", 0)
        listOf("Драма", "Портовый город, где корабли приходят только в лунные ночи.", "Адаптация", "Рина Такахаси").forEach { see(it) }
        // The favourite must reach the server's ranobe list for title 16, not just the label on
        // screen.
        act(); tap("Добавить в избранное"); shows("В избранном"); until { 16 in me.favourites.ranobe }
        tap("Добавить в список", "Читаю", "Сохранить"); shows("Сохранить", 0)
        // The manga wording of WATCHING is what the chip shows, yet the server stores the status
        // as "watching".
        until { stub.server.data.userRates.any { it.userId == 1L && it.targetId == 16 && it.status == "watching" } }
        // With the entry saved, the menu now offers to change it instead of adding it.
        act(); shows("Изменить в списке")
    }

    @Test
    fun peopleAndRelatedPagesOpenAndChronologyLeadsToOngoingWithoutVolumes() {
        toManga(); shows("Тома"); shows("Главы")
        see("Показать все"); all(0); shows("Хана Мори"); back(); shows("Хана Мори", 0)
        see("Харуто Мидзуки"); hit(compose.onAllNodesWithText("Показать все").onLast()); shows("Кэнта Сато"); back(); shows("Кэнта Сато", 0)
        see("Показать всё"); tap("Показать всё", "Франшиза"); shows("TV Сериал · 2020")
        tap("Хронология", "Каменный авангард: После похода"); shows("Онгоинг")
        // The ongoing title shows neither a volumes row nor a chapters row.
        assertEquals(0, n("Тома") + n("Главы"))
    }

    @Test
    fun sheetWinsOverRateEditorWhichWinsOverLinks() {
        toManga(); act(); tap("Ссылки"); shows("Wikipedia")
        // Opening the menu hides the links panel.
        act(); shows("Изменить в списке"); shows("Wikipedia", 0)
        tap("Изменить в списке"); shows("Сохранить"); assertEquals(0, n("Wikipedia"))
        // Cancelling the editor brings the links back, so they were only hidden, not closed.
        tap("Отмена"); shows("Wikipedia")
    }
}
