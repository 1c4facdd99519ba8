/*
 * Loads one character, by the id passed in the saved state, into a Response flow and keeps the
 * screen's section flags in CharacterState. Show events flip one flag each. The favourite event
 * calls the repository and flips favoured in the loaded character only after that call succeeds; a
 * failure is logged instead.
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
import org.cyvolor.shikiapp.models.states.CharacterState
import org.cyvolor.shikiapp.models.ui.Character
import org.cyvolor.shikiapp.network.Repository
import org.cyvolor.shikiapp.network.response.Response

class CharacterViewModel(handle: SavedStateHandle) : ViewModel() {
    /**
     * checkNotNull throws at construction when the route carries no id.
     */
    private val id: Int = checkNotNull(handle["id"])

    private val _response = MutableStateFlow<Response<Character, Throwable>>(Response.Loading)
    val response = _response.asStateFlow()

    private val _state = MutableStateFlow(CharacterState())
    val state = _state.asStateFlow()

    init {
        loadData()
    }

    /**
     * Public so the screen can retry; each call starts again from Loading.
     */
    fun loadData() = load(_response) { Repository.character(id) }

    fun onEvent(event: ContentDetailEvent) {
        when (event) {
            ContentDetailEvent.ShowComments -> _state.update { it.copy(showComments = !it.showComments) }
            ContentDetailEvent.Media.ShowRelated -> _state.update { it.copy(showRelated = !it.showRelated) }
            ContentDetailEvent.Character.ShowSeyu -> _state.update { it.copy(showSeyu = !it.showSeyu) }
            is ContentDetailEvent.Character.ToggleFavourite -> viewModelScope.launch {
                try {
                    Repository.toggleFavourite("Character", id, event.favoured)
                    // event.favoured is the value before the toggle, hence its negation.
                    // updateData changes nothing unless the character is loaded.
                    _response.updateData { it.copy(favoured = !event.favoured) }
                } catch (e: Exception) {
                    Log.w("CharacterViewModel", "favourite not changed", e)
                }
            }
            else -> Unit
        }
    }
}
