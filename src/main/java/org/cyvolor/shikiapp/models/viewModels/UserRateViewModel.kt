/*
 * Loads a user's anime or manga list entries, sorts them by the chosen order and groups them by
 * watch status, and edits entries through the repository. fetch stores the raw entries in loaded,
 * and group derives rates from loaded and the sorting state, so reordering needs no request. The
 * editor fills NewRateState from an entry and applies RateEvents to it. Each change then calls the
 * repository, closes the dialog, reports a RateState and refetches without showing Loading.
 */
package org.cyvolor.shikiapp.models.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.cyvolor.shikiapp.events.RateEvent
import org.cyvolor.shikiapp.models.states.NewRateState
import org.cyvolor.shikiapp.models.states.RateState
import org.cyvolor.shikiapp.models.states.SortingState
import org.cyvolor.shikiapp.models.states.on
import org.cyvolor.shikiapp.models.ui.UserRate
import org.cyvolor.shikiapp.network.NoAccessException
import org.cyvolor.shikiapp.network.Repository
import org.cyvolor.shikiapp.network.response.RatesResponse
import org.cyvolor.shikiapp.utils.Preferences
import org.cyvolor.shikiapp.utils.enums.LinkedType
import org.cyvolor.shikiapp.utils.enums.OrderDirection
import org.cyvolor.shikiapp.utils.enums.OrderRates
import org.cyvolor.shikiapp.utils.enums.WatchStatus

/** A user's lists: the route's user, or the signed-in user's own on the lists tab. */
class UserRateViewModel(handle: SavedStateHandle) : ViewModel() {
    /**
     * The route's userId is used if present, otherwise the one in Preferences. null leaves
     * loadRates reporting Unlogged.
     */
    private val userId: Long? = handle["userId"] ?: Preferences.userId

    /** Only the signed-in user's own lists can be changed. */
    val editable = userId != null && userId == Preferences.userId && Preferences.token != null

    /**
     * Compose state so the screen redraws when it changes. The private set sends outside writes
     * through linkedType, which also reloads.
     */
    var type by mutableStateOf(LinkedType.ANIME)
        private set

    /** Setting the type loads that type's lists. */
    var linkedType: LinkedType
        get() = type
        set(value) {
            type = value
            loadRates()
        }

    var showEditDialog by mutableStateOf(false)
        private set

    private val _response = MutableStateFlow<RatesResponse>(RatesResponse.Loading)
    val response = _response.asStateFlow()

    private val _orderState = MutableStateFlow(SortingState())
    val orderState = _orderState.asStateFlow()

    private val _rates = MutableStateFlow<Map<WatchStatus, List<UserRate>>>(emptyMap())
    val rates = _rates.asStateFlow()

    private val _newRate = MutableStateFlow(NewRateState())
    val newRate = _newRate.asStateFlow()

    private val channel = Channel<RateState>(Channel.BUFFERED)
    val changed = channel.receiveAsFlow()

    private var loaded = listOf<UserRate>()

    init {
        loadRates()
    }

    fun loadRates() {
        // Without a user there is nothing to fetch, so the screen is told Unlogged and no request
        // is made.
        if (userId == null) {
            _response.value = RatesResponse.Unlogged
            return
        }
        _response.value = RatesResponse.Loading
        viewModelScope.launch { _response.value = fetch(userId) }
    }

    /** Loads the lists again without showing the loading state, e.g. after a change. */
    private suspend fun fetch(userId: Long): RatesResponse = try {
        // Entries are stored before grouping so that a later reorder can regroup them without
        // fetching again. If the call throws, loaded and rates keep their old values.
        loaded = Repository.userRates(userId, type)
        group()
        RatesResponse.Success
    } catch (e: CancellationException) {
        throw e
    } catch (e: NoAccessException) {
        RatesResponse.NoAccess
    } catch (e: Exception) {
        RatesResponse.Error
    }

    private fun group() {
        val order = _orderState.value
        val comparator: Comparator<UserRate> = when (order.order) {
            // updatedAt and title compare as strings and score as a number. PROGRESS uses episodes
            // for anime and chapters for every other type.
            OrderRates.UPDATED -> compareBy { it.updatedAt }
            OrderRates.TITLE -> compareBy { it.title }
            OrderRates.SCORE -> compareBy { it.score }
            OrderRates.PROGRESS -> compareBy { if (type == LinkedType.ANIME) it.episodes else it.chapters }
        }
        val sorted = loaded.sortedWith(if (order.direction == OrderDirection.ASCENDING) comparator else comparator.reversed())
        // Every WatchStatus gets a key, with an empty list if nothing matches. An entry lands
        // under the status whose name equals its raw status ignoring case; a null or unknown
        // status puts it under none.
        _rates.value = WatchStatus.entries.associateWith { status -> sorted.filter { status.name.equals(it.status, true) } }
    }

    /** Choosing the chosen order again flips its direction. */
    fun onOrder(order: OrderRates) {
        // A new order starts from the default DESCENDING direction, while the same order toggles
        // it. For example, picking TITLE gives descending, picking it again ascending, then
        // descending again.
        _orderState.update {
            if (it.order != order) SortingState(order)
            else it.copy(direction = if (it.direction == OrderDirection.ASCENDING) OrderDirection.DESCENDING else OrderDirection.ASCENDING)
        }
        group()
    }

    fun onRateClick(rate: UserRate) {
        // statusName stays null when the raw status matches no WatchStatus. Numbers become text
        // for the editor fields, and a null note becomes empty.
        _newRate.value = NewRateState(
            id = rate.id.toString(),
            status = rate.status,
            statusName = WatchStatus.entries.firstOrNull { it.name.equals(rate.status, true) },
            episodes = rate.episodes.toString(),
            chapters = rate.chapters.toString(),
            volumes = rate.volumes.toString(),
            score = rate.score.toString(),
            rewatches = rate.rewatches.toString(),
            text = rate.text.orEmpty()
        )
        showEditDialog = true
    }

    fun onEvent(event: RateEvent) = _newRate.update { it.on(event) }

    fun toggleDialog() {
        showEditDialog = !showEditDialog
    }

    /**
     * The caller supplies the entry id, but the values sent are always the current editor state.
     */
    fun update(id: String) = change(RateState.CHANGED) { Repository.updateRate(id, _newRate.value) }

    fun delete(id: String) = change(RateState.DELETED) { Repository.deleteRate(id) }

    /** The "+" of a watched entry: one more episode or chapter. */
    fun onProgress(id: Long) = change(null) { Repository.incrementRate(id) }

    /**
     * Does nothing when no user is known. On failure the response becomes Error and no refetch
     * happens. On success the dialog closes, the outcome is sent if there is one, and the lists
     * are fetched again without Loading, so the old lists stay on screen until the new ones
     * arrive.
     */
    private fun change(result: RateState?, action: suspend () -> Unit) = viewModelScope.launch {
        val userId = userId ?: return@launch
        try {
            action()
            showEditDialog = false
            result?.let { channel.send(it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _response.value = RatesResponse.Error
            return@launch
        }
        _response.value = fetch(userId)
    }
}
