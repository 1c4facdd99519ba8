/*
 * Holds the immutable screen states that the view models keep in state flows and replace by copy
 * on each event. Menus are stored as one nullable enum and read through extension properties, so
 * at most one menu section is active at a time. NewRateState keeps the list editor's fields as
 * text, on applies one RateEvent to it, and RateState names the results a list change reports.
 */
package org.cyvolor.shikiapp.models.states

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.SheetState
import org.cyvolor.shikiapp.utils.enums.ClubMenu
import org.cyvolor.shikiapp.utils.enums.FavouriteTab
import org.cyvolor.shikiapp.utils.enums.OrderDirection
import org.cyvolor.shikiapp.utils.enums.OrderRates
import org.cyvolor.shikiapp.utils.enums.UserMenu
import org.cyvolor.shikiapp.utils.enums.WatchStatus
import org.cyvolor.shikiapp.events.RateEvent

/** A bottom sheet state that opens fully, as the view models keep them. */
fun sheetState() = SheetState(true, { 56f }, { 125f })

data class CharacterState(
    val showComments: Boolean = false,
    val showRelated: Boolean = false,
    val showSeyu: Boolean = false
)

/**
 * Copies made with copy share the same list, grid and sheet state objects. Scroll positions and
 * sheets therefore carry over while the flags change.
 */
data class MangaState(
    val showComments: Boolean = false,
    val showRelated: Boolean = false,
    val showCharacters: Boolean = false,
    val showAuthors: Boolean = false,
    val showSimilar: Boolean = false,
    val showStats: Boolean = false,
    val showSheet: Boolean = false,
    val showRate: Boolean = false,
    val showLinks: Boolean = false,
    val lazyCharacters: LazyListState = LazyListState(),
    val lazyAuthors: LazyListState = LazyListState(),
    val lazySimilar: LazyGridState = LazyGridState(),
    val sheetBottom: SheetState = sheetState(),
    val sheetLinks: SheetState = sheetState()
)

/**
 * menu stays null until an entry is picked. member is filled from the club load and changed after
 * a join or leave succeeds.
 */
data class ClubState(
    val menu: ClubMenu? = null,
    val showClubs: Boolean = false,
    val showComments: Boolean = false,
    val showBottomSheet: Boolean = false,
    val showFullImage: Boolean = false,
    val image: String? = null,
    val member: Boolean = false,
    val sheetState: SheetState = sheetState()
) {
    fun isMember() = member
}

val ClubState.showMembers get() = menu == ClubMenu.MEMBERS
val ClubState.showImages get() = menu == ClubMenu.IMAGES
/**
 * True for any picked entry other than MEMBERS and IMAGES, and false while nothing is picked.
 * ClubViewModel pages content only while it holds.
 */
val ClubState.showContent get() = menu != null && !showMembers && !showImages

data class UserState(
    val menu: UserMenu? = null,
    val favouriteTab: FavouriteTab = FavouriteTab.ANIME,
    val showDialogs: Boolean = false,
    val showComments: Boolean = false,
    val showDialogToggleFriend: Boolean = false
)

/**
 * Each property matches one menu value, so with menu null no section shows.
 */
val UserState.showFriends get() = menu == UserMenu.FRIENDS
val UserState.showClubs get() = menu == UserMenu.CLUBS
val UserState.showFavourite get() = menu == UserMenu.FAVOURITE
val UserState.showHistory get() = menu == UserMenu.HISTORY

/**
 * dialogId is the open conversation's partner (its nickname), null while the list shows;
 * toDeleteId the nickname of the dialog asked to be deleted, deleteId its partner's id.
 */
data class UserMessagesState(
    val dialogId: String? = null,
    val userId: Long? = null,
    val text: String = "",
    val toDeleteId: String? = null,
    val deleteId: Long? = null
)

/**
 * The delete confirmation shows while a nickname to delete is set.
 */
val UserMessagesState.showDialogDelete get() = toDeleteId != null

/**
 * The default sort is by updatedAt, descending; UserRateViewModel.onOrder swaps the order or flips
 * the direction.
 */
data class SortingState(
    val order: OrderRates = OrderRates.UPDATED,
    val direction: OrderDirection = OrderDirection.DESCENDING
)

/** A list entry being edited: id is the rate's id, status its raw status ("watching", ...). */
data class NewRateState(
    val id: String = "",
    val status: String? = null,
    val statusName: WatchStatus? = null,
    val episodes: String = "0",
    val chapters: String = "0",
    val volumes: String = "0",
    val score: String = "0",
    val rewatches: String = "0",
    val text: String = ""
)

/**
 * The outcome of a list change, as sent through UserRateViewModel.changed; for example, CHANGED
 * after an update and DELETED after a deletion.
 */
sealed interface RateState {
    data object ADD : RateState
    data object CHANGED : RateState
    data object DELETED : RateState
}

/** The editor's state after one field's change. */
fun NewRateState.on(event: RateEvent): NewRateState = when (event) {
    is RateEvent.Status -> copy(status = event.status.name.lowercase(), statusName = event.status)
    is RateEvent.Episodes -> copy(episodes = event.value)
    is RateEvent.Chapters -> copy(chapters = event.value)
    is RateEvent.Volumes -> copy(volumes = event.value)
    is RateEvent.Score -> copy(score = event.value)
    is RateEvent.Rewatches -> copy(rewatches = event.value)
    is RateEvent.Text -> copy(text = event.value)
}
