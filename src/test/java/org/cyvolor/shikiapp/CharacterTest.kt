/*
 * Tests a character page reached from a favourite manga: its names, description, comments panel,
 * linked titles and people lists, and the favourite toggle in the server data. A second test signs
 * out first and checks that no description heading and no action button appear.
 */
package org.cyvolor.shikiapp

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.cyvolor.shikiapp.utils.Preferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CharacterTest : DetailPages() {
    @Test
    fun characterShowsSectionsPanelsCommentsAndTogglesFavourite() {
        toManga(); see("Рэн Исида"); tap("Рэн Исида")
        shows("石田 蓮"); shows("Молодой каменотёс из горной деревни. Упрям, но честен.")
        // Here the single action button removes character 21 from the user's favourites in the
        // server data.
        act(); until { 21 !in me.favourites.characters }
        compose.onNodeWithContentDescription("Комментарии", true).performClick(); shows("Согласен!"); back(); shows("Согласен!", 0)
        val r = "TV Сериал · 2020 · released"
        see("Показать всё"); tap("Показать всё"); shows(r); back(); shows(r, 0)
        see("Дайки Оно"); all(0); shows("Дайки Оно", 2); back(); shows("Дайки Оно")
    }

    @Test
    fun signedOutHasNoHeartAndEmptyDescriptionIsLeftOut() {
        Preferences.token = null
        toManga(); see("Показать все"); all(0); tap("Тома"); shows("冬馬")
        assertEquals(0, n("Описание") + compose.onAllNodes(action).fetchSemanticsNodes().size)
    }
}
