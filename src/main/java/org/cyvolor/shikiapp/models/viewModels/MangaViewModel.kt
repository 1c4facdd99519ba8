/*
 * Loads one manga or ranobe by the saved-state id and keeps the screen's section flags, scroll
 * positions and sheets in MangaState. Each show event flips one flag, and Reload runs the load
 * again from Loading. The favourite toggle updates the loaded manga only after the repository call
 * returns.
 */
package org.cyvolor.shikiapp.models.viewModels

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.cyvolor.shikiapp.events.ContentDetailEvent
import org.cyvolor.shikiapp.events.ContentDetailEvent.Media
import org.cyvolor.shikiapp.models.states.MangaState
import org.cyvolor.shikiapp.models.ui.Manga
import org.cyvolor.shikiapp.network.Repository
import org.cyvolor.shikiapp.network.response.Response

class MangaViewModel(handle: SavedStateHandle) : ViewModel() {
    private val id: Int = checkNotNull(handle["id"])

    private val _response = MutableStateFlow<Response<Manga, Throwable>>(Response.Loading)
    val response = _response.asStateFlow()

    private val _state = MutableStateFlow(MangaState())
    val state = _state.asStateFlow()

    init {
        loadData()
    }

    /**
     * Called from init and on Reload; load resets the response to Loading each time.
     */
    fun loadData() = load(_response) { Repository.manga(id) }

    fun onEvent(event: ContentDetailEvent) {
        when (event) {
            ContentDetailEvent.ShowComments -> _state.update { it.copy(showComments = !it.showComments) }
            ContentDetailEvent.ShowSheet -> _state.update { it.copy(showSheet = !it.showSheet) }
            Media.ShowRelated -> _state.update { it.copy(showRelated = !it.showRelated) }
            Media.ShowSimilar -> _state.update { it.copy(showSimilar = !it.showSimilar) }
            Media.ShowStats -> _state.update { it.copy(showStats = !it.showStats) }
            Media.ShowCharacters -> _state.update { it.copy(showCharacters = !it.showCharacters) }
            Media.ShowAuthors -> _state.update { it.copy(showAuthors = !it.showAuthors) }
            Media.ShowRate -> _state.update { it.copy(showRate = !it.showRate) }
            Media.ShowLinks -> _state.update { it.copy(showLinks = !it.showLinks) }
            Media.Reload -> loadData()
            is Media.Manga.ToggleFavourite -> viewModelScope.launch {
                try {
                    // Ranobe titles are favourited under their own type name, chosen by
                    // event.kind, and the rest as Manga; the id is the same either way.
                    Repository.toggleFavourite(if (event.kind.isRanobe) "Ranobe" else "Manga", id, event.favoured)
                    // The loaded manga gets the negation of the pre-toggle value. A failed call is
                    // only logged and leaves the manga unchanged.
                    _response.updateData { it.copy(favoured = !event.favoured) }
                } catch (e: Exception) {
                    Log.w("MangaViewModel", "favourite not changed", e)
                }
            }
            else -> Unit
        }
    }
}
