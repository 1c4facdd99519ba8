/*
 * Shared events sit at the top level, and Character, Media and User group the rest by screen, with
 * Manga nested under Media. A handler can therefore match a whole group with is, or use a when
 * over one group.
 */
package org.cyvolor.shikiapp.events

import org.cyvolor.shikiapp.utils.enums.FavouriteTab
import org.cyvolor.shikiapp.utils.enums.Kind
import org.cyvolor.shikiapp.utils.enums.UserMenu

/** What the detail screens (character, manga, profile) ask of their view models. */
sealed interface ContentDetailEvent {
    data object ShowComments : ContentDetailEvent
    data object ShowSheet : ContentDetailEvent

    sealed interface Character : ContentDetailEvent {
        data object ShowSeyu : Character
        data class ToggleFavourite(val favoured: Boolean) : Character
    }

    sealed interface Media : ContentDetailEvent {
        data object ShowRelated : Media
        data object ShowSimilar : Media
        data object ShowStats : Media
        data object ShowCharacters : Media
        data object ShowAuthors : Media
        data object ShowRate : Media
        data object ShowLinks : Media
        data object Reload : Media

        sealed interface Manga : Media {
            /**
             * Unlike the character variant, this one also carries a Kind beside the favoured flag.
             */
            data class ToggleFavourite(val kind: Kind, val favoured: Boolean) : Manga
        }
    }

    sealed interface User : ContentDetailEvent {
        /**
         * menu defaults to null, so PickMenu() can be sent with no menu chosen.
         */
        data class PickMenu(val menu: UserMenu? = null) : User
        data class PickFavouriteTab(val tab: FavouriteTab) : User
        data object ShowDialogs : User
        data object ShowSettings : User
        data object ShowDialogToggleFriend : User
        data object ToggleFriend : User
    }
}
