/*
 * Robolectric tests of the profile screens, run against the stub server with user 1 signed in.
 * They cover the user's own profile and its menus, a friend's profile with the add/remove friend
 * toggle, and the dialogs and conversation screens. StubRule starts the stub and fills Preferences
 * before the compose rule launches MainActivity. Every step waits for a text or a content
 * description before acting, because each screen loads from the stub asynchronously. Side effects
 * are checked in the stub's in-memory data through the data getter.
 */
package org.cyvolor.shikiapp

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.espresso.Espresso.pressBack
import org.cyvolor.shikiapp.utils.Preferences
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserTest {
    private val stub = StubRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(stub).around(compose)

    /**
     * A getter, so it always reads the current server's data rather than one captured when the
     * test was built.
     */
    private val data get() = stub.server.data
    /**
     * hasContentDescription with an empty substring matches any node that has a description, so
     * the negation keeps only clickable nodes that have none. Among the siblings of the messages
     * icon, that is the friend toggle.
     */
    private val toggle = hasClickAction() and hasAnySibling(hasContentDescription("messages")) and
        !hasContentDescription("", true)
    /**
     * Several nodes can carry the same text, so the click goes to the first match once any match
     * exists; onNodeWithText would fail on more than one.
     */
    private fun tap(t: String) = compose.waitForText(t).also { compose.onAllNodesWithText(t).onFirst().performClick() }
    private fun icon(d: String) = compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription(d).fetchSemanticsNodes().isNotEmpty() }
        .also { compose.onNodeWithContentDescription(d).performClick() }
    private fun gone(t: String) = compose.waitUntil(5000) { compose.onAllNodesWithText(t).fetchSemanticsNodes().isEmpty() }
    private fun sakura() { tap("Профиль"); tap("Друзья"); tap("Sakura_chan"); compose.waitForText("онлайн вчера") }
    /**
     * Polls whether id 2 is in the friends list of the first seeded user, then waits for the
     * confirm dialog to close, so the next toggle press finds no dialog open.
     */
    private fun friends(has: Boolean) = compose.waitUntil(5000) { (2L in data.users[0].friends) == has }.also { gone("Подтвердить") }

    @Test
    fun ownProfileThenFriendsProfileWithToggleAndLists() {
        tap("Профиль")
        compose.waitForText("Kiriyama")
        // The own profile must show its three header icons: close, messages and settings.
        listOf("close", "messages", "settings").forEach { compose.onNodeWithContentDescription(it).assertExists() }
        tap("Друзья")
        // Waiting for Новости to disappear confirms that the friends screen has replaced the
        // previous one.
        gone("Новости")
        tap("Sakura_chan"); compose.waitForText("онлайн вчера")
        // Scrolling to each item makes the profile's list compose it; the scroll fails if the text
        // never appears.
        listOf("Смотрю 1", "Собираю ранобэ и рисую фан-арты.").forEach { compose.onNode(hasScrollAction()).performScrollToNode(hasText(it)) }
        // The friend is removed first and then added back, and each time the dialog names the
        // action that matches the current state. The stub's DELETE and POST friends routes change
        // users[0].friends, which friends() then reads.
        compose.onNode(toggle).performClick(); compose.waitForText("Удалить из друзей"); tap("Подтвердить"); friends(false)
        compose.onNode(toggle).performClick(); compose.waitForText("Добавить в друзья"); tap("Подтвердить"); friends(true)
        tap("Показать все")
        compose.waitForText("Лунная гавань")
    }

    @Test
    fun menuDialogsShowTheirItems() {
        tap("Профиль"); tap("Клубы"); compose.waitForText("Клуб любителей манги"); pressBack()
        tap("Избранное"); compose.waitForText("Каменный авангард"); tap("Ранобэ"); compose.waitForText("Стеклянный сад"); pressBack()
        tap("История"); compose.waitForText("Прочитано"); pressBack()
        // performScrollToNode throws AssertionError when no node matches, so this checks that the
        // own profile offers no Показать все.
        assertThrows(AssertionError::class.java) { compose.onNode(hasScrollAction()).performScrollToNode(hasText("Показать все")) }
    }

    @Test
    fun noFriendToggleWithoutToken() {
        // Only the token is cleared and userId stays set, so the app still has a user id while the
        // stub, finding no Bearer token, treats each later call as signed out.
        Preferences.token = null
        sakura()
        compose.onNodeWithContentDescription("messages").assertExists()
        compose.onNode(toggle).assertDoesNotExist()
    }

    @Test
    fun messagesListSendBackDelete() {
        tap("Профиль"); icon("messages")
        compose.waitForText("Готово!"); gone("Новости")
        tap("Sakura_chan"); compose.waitForText("Дашь почитать?")
        compose.onNode(hasSetTextAction()).performTextInput("Привет")
        // The send button is found as the clickable sibling of the text field, since it has no
        // text of its own.
        compose.onNode(hasClickAction() and hasAnySibling(hasSetTextAction())).performClick()
        // texts() reads the unmerged tree, so the sent text and the Сообщение label are both found
        // wherever they sit in the screen.
        compose.waitUntil(5000) { compose.texts().containsAll(listOf("Привет", "Сообщение")) }
        // The stub stored the message for user 2, which means the send went through the messages
        // route.
        assertTrue(data.messages.any { it.body == "Привет" && it.toId == 2L })
        pressBack(); compose.waitForText("Диалоги")
        compose.waitForText("Hidden_Otaku"); compose.onNodeWithText("Hidden_Otaku").performTouchInput { longClick() }
        compose.waitForText("Удалить диалог с Hidden_Otaku?"); tap("Удалить")
        compose.waitForText("Sakura_chan"); compose.onNodeWithText("Hidden_Otaku").assertDoesNotExist()
        // The stub's dialog delete removes every message between the two users in either
        // direction, so none sent by or to user 3 may remain.
        assertTrue(data.messages.none { it.fromId == 3L || it.toId == 3L })
    }

    @Test
    fun conversationFromOtherProfileSendsOnlyTextAndBackCloses() {
        sakura(); icon("messages"); compose.waitForText("Спасибо!")
        val send = compose.onNode(hasClickAction() and hasAnySibling(hasSetTextAction()))
        // The send button stays disabled while the field is empty, and a single character is
        // enough to enable it.
        send.assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("a"); send.assertIsEnabled()
        // Back closes the conversation opened from another profile and returns to that profile,
        // not to a dialogs list.
        pressBack(); gone("Спасибо!")
        compose.onNodeWithText("онлайн вчера").assertExists()
    }
}
