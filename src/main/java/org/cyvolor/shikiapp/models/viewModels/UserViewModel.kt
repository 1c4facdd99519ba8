/*
 * Holds one user's profile screen: it loads the user once, at creation, into response, and keeps
 * the screen's toggles in state. The id comes from the navigation argument "id" and falls back to
 * Preferences.userId. If both are null, the request lambda throws IllegalStateException when it
 * runs. onEvent flips the dialog and comments flags and stores the picked menu and favourites tab.
 * ToggleFriend is the only event that reaches the server; it changes inFriends on the loaded user
 * only after the call succeeds.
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
import org.cyvolor.shikiapp.events.ContentDetailEvent.User
import org.cyvolor.shikiapp.models.states.UserState
import org.cyvolor.shikiapp.network.Repository
import org.cyvolor.shikiapp.network.response.Response
import org.cyvolor.shikiapp.utils.Preferences
import org.cyvolor.shikiapp.models.ui.User as UserModel

/** A profile: the route's user, or the signed-in user's own on the profile tab. */
class UserViewModel(handle: SavedStateHandle) : ViewModel() {
    /**
     * A route argument wins over the stored id, so a route to another user never shows the
     * signed-in user's own profile.
     */
    private val id: Long? = handle["id"] ?: Preferences.userId

    private val _response = MutableStateFlow<Response<UserModel, Throwable>>(Response.Loading)
    val response = _response.asStateFlow()

    private val _state = MutableStateFlow(UserState())
    val state = _state.asStateFlow()

    init {
        load(_response) { Repository.user(checkNotNull(id) { "not signed in" }) }
    }

    fun onEvent(event: ContentDetailEvent) {
        when (event) {
            // Each Show event flips its flag rather than setting it, so the same event both opens
            // and closes its panel.
            ContentDetailEvent.ShowComments -> _state.update { it.copy(showComments = !it.showComments) }
            is User.PickMenu -> _state.update { it.copy(menu = event.menu) }
            is User.PickFavouriteTab -> _state.update { it.copy(favouriteTab = event.tab) }
            User.ShowDialogs -> _state.update { it.copy(showDialogs = !it.showDialogs) }
            User.ShowDialogToggleFriend -> _state.update { it.copy(showDialogToggleFriend = !it.showDialogToggleFriend) }
            // Does nothing until the profile has loaded, since only a Success response carries the
            // user to toggle.
            User.ToggleFriend -> viewModelScope.launch {
                val user = (_response.value as? Response.Success)?.data ?: return@launch
                try {
                    Repository.toggleFriend(user.id, user.inFriends)
                    // Flips the value captured before the call, so the shown state changes only
                    // when the server accepted the request.
                    _response.updateData { it.copy(inFriends = !user.inFriends) }
                } catch (e: Exception) {
                    // On failure the profile keeps its old friend state and the error is only
                    // logged.
                    Log.w("UserViewModel", "friend not changed", e)
                }
                // Runs on both success and failure, so the confirmation dialog closes either way.
                _state.update { it.copy(showDialogToggleFriend = false) }
            }
            // The settings screen is not part of this app.
            else -> Unit
        }
    }
}
