/*
 * Loads a club together with whether the user is a member, keeps the club screen's state, and
 * derives a paged content flow from the picked menu entry. Joining or leaving calls the repository
 * and then updates member. The outcome is reported on a buffered channel that the screen reads as
 * joinChannel.
 */
package org.cyvolor.shikiapp.models.viewModels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.cyvolor.shikiapp.events.ClubEvent
import org.cyvolor.shikiapp.events.JoinChannelEvent
import org.cyvolor.shikiapp.models.states.ClubState
import org.cyvolor.shikiapp.models.states.showContent
import org.cyvolor.shikiapp.models.ui.Club
import org.cyvolor.shikiapp.network.Repository
import org.cyvolor.shikiapp.network.response.Response

class ClubViewModel(handle: SavedStateHandle) : ViewModel() {
    /**
     * checkNotNull throws at construction unless the route carries the id, read here as a Long.
     */
    private val id: Long = checkNotNull(handle["id"])

    private val _response = MutableStateFlow<Response<Club, Throwable>>(Response.Loading)
    val response = _response.asStateFlow()

    private val _state = MutableStateFlow(ClubState())
    val state = _state.asStateFlow()

    /** The titles or characters of the chosen menu entry; nothing while none is chosen. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val content = _state.map { if (it.showContent) it.menu else null }.distinctUntilChanged()
        .flatMapLatest { menu -> if (menu == null) flowOf(PagingData.empty()) else Repository.clubContent(id, menu) }
        .cachedIn(viewModelScope)

    /**
     * A Channel, unlike a StateFlow, hands each join result to one collector once rather than
     * replaying it. BUFFERED lets send return without waiting for that collector.
     */
    private val channel = Channel<JoinChannelEvent>(Channel.BUFFERED)
    val joinChannel = channel.receiveAsFlow()

    init {
        // Membership comes from the same call as the club. It is written to state before the club
        // is returned, so the flag is in place when Success is emitted.
        load(_response) {
            val (club, member) = Repository.club(id)
            _state.update { it.copy(member = member) }
            club
        }
    }

    fun onEvent(event: ClubEvent) {
        when (event) {
            is ClubEvent.PickItem -> _state.update { it.copy(menu = event.item) }
            ClubEvent.ShowClubs -> _state.update { it.copy(showClubs = !it.showClubs) }
            ClubEvent.ShowComments -> _state.update { it.copy(showComments = !it.showComments) }
            ClubEvent.ShowBottomSheet -> _state.update { it.copy(showBottomSheet = !it.showBottomSheet) }
            is ClubEvent.ShowFullImage -> _state.update { it.copy(image = event.url, showFullImage = event.url != null) }
            ClubEvent.JoinClub -> membership(true)
            ClubEvent.LeaveClub -> membership(false)
        }
    }

    /**
     * On success the state changes first, then Success(join) is sent. An exception sends Error
     * carrying it and leaves member as it was.
     */
    private fun membership(join: Boolean) = viewModelScope.launch {
        try {
            if (join) Repository.joinClub(id) else Repository.leaveClub(id)
            _state.update { it.copy(member = join) }
            channel.send(JoinChannelEvent.Success(join))
        } catch (e: Exception) {
            channel.send(JoinChannelEvent.Error(e))
        }
    }
}
