/*
 * Splits titles into the anime and manga lists, picking status labels (title or titleManga) and
 * the detail Screen for an id.
 */
package org.cyvolor.shikiapp.utils.enums

import androidx.annotation.StringRes
import org.cyvolor.shikiapp.R
import org.cyvolor.shikiapp.utils.navigation.Screen

enum class LinkedType(@StringRes val listTitle: Int) {
    ANIME(R.string.text_anime_list),
    MANGA(R.string.text_manga_list);

    @StringRes
    fun getWatchStatusTitle(status: WatchStatus): Int = if (this == ANIME) status.title else status.titleManga

    fun navigateTo(id: Int): Screen = if (this == ANIME) Screen.Anime(id) else Screen.Manga(id)
}
