package org.cyvolor.shikiapp.utils.enums

import androidx.annotation.StringRes
import org.cyvolor.shikiapp.R

/** The entries of a profile's menu, each opening its dialog. */
enum class UserMenu(@StringRes val title: Int) {
    FRIENDS(R.string.text_friends),
    CLUBS(R.string.text_clubs),
    FAVOURITE(R.string.text_favourite),
    HISTORY(R.string.text_history)
}

/** The tabs of the favourites dialog, one per kind of favourite. */
enum class FavouriteTab(@StringRes val title: Int) {
    ANIME(R.string.text_anime),
    MANGA(R.string.text_manga),
    RANOBE(R.string.text_ranobe),
    CHARACTERS(R.string.text_characters),
    PEOPLE(R.string.text_people)
}
