/*
 * Events a club screen raises, from showing comments, a sheet, clubs or a full image to joining or
 * leaving. JoinChannelEvent returns the join or leave result, or the error thrown.
 */
package org.cyvolor.shikiapp.events

import org.cyvolor.shikiapp.utils.enums.ClubMenu

sealed interface ClubEvent {
    data object ShowComments : ClubEvent
    data object ShowBottomSheet : ClubEvent
    data object ShowClubs : ClubEvent
    data class PickItem(val item: ClubMenu? = null) : ClubEvent
    data class ShowFullImage(val url: String? = null) : ClubEvent
    data object JoinClub : ClubEvent
    data object LeaveClub : ClubEvent
}

/** The outcome of joining or leaving a club: Success(true) joined, Success(false) left. */
sealed interface JoinChannelEvent {
    data class Success(val message: Boolean) : JoinChannelEvent
    data class Error(val error: Throwable) : JoinChannelEvent
}
