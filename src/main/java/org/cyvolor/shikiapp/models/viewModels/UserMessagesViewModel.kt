/*
 * Drives the messages overlay with two loads: the list of dialogs goes into response and one
 * conversation into messages, and a state says which is shown. A null dialogId means the list, and
 * setting it loads that partner's messages. Sending or deleting writes to the server and then
 * reloads the affected list within the same load, so the screen sees Loading and then the fresh
 * data.
 */
package org.cyvolor.shikiapp.models.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.cyvolor.shikiapp.models.states.UserMessagesState
import org.cyvolor.shikiapp.models.ui.list.Dialog
import org.cyvolor.shikiapp.network.Repository
import org.cyvolor.shikiapp.network.response.Response

/** The messages overlay: the list of dialogs, or one conversation (state.dialogId) with its text. */
class UserMessagesViewModel : ViewModel() {
    private val _state = MutableStateFlow(UserMessagesState())
    val state = _state.asStateFlow()

    private val _response = MutableStateFlow<Response<List<Dialog>, Throwable>>(Response.Loading)
    val response = _response.asStateFlow()

    private val _messages = MutableStateFlow<Response<List<Dialog>, Throwable>>(Response.Loading)
    val messages = _messages.asStateFlow()

    /** Opens the list of all dialogs when nickname is null, else the conversation with that user. */
    fun loadMessages(nickname: String?, id: Long?) {
        // Replacing the whole state also drops any draft text and any pending delete.
        _state.value = UserMessagesState(dialogId = nickname, userId = id)
        if (nickname == null) loadDialogs() else reloadMessages()
    }

    fun showDialogs() = loadMessages(null, null)

    fun loadDialogs() = load(_response) { Repository.dialogs() }

    fun reloadMessages() {
        // Does nothing while the list is shown, since there is no partner to ask for.
        val partner = _state.value.dialogId ?: return
        load(_messages) { Repository.messages(partner) }
    }

    /** With the list shown, opens the conversation with that nickname; in one, sets the text. */
    fun dialogMessage(value: String) {
        if (_state.value.dialogId == null) {
            _state.update { it.copy(dialogId = value, text = "") }
            reloadMessages()
        } else _state.update { it.copy(text = value) }
    }

    fun sendMessage() {
        val current = _state.value
        val partner = current.dialogId ?: return
        // current is read before the launch, so the text sent is the one present at the call. The
        // draft is cleared only after the send succeeds; if it fails, messages becomes Error and
        // the draft stays.
        load(_messages) {
            Repository.sendMessage(partner, current.text)
            _state.update { it.copy(text = "") }
            Repository.messages(partner)
        }
    }

    fun showDeleteDialog(id: Long, nickname: String) = _state.update { it.copy(toDeleteId = nickname, deleteId = id) }

    fun hideDeleteDialog() = _state.update { it.copy(toDeleteId = null, deleteId = null) }

    fun deleteDialog() {
        val id = _state.value.deleteId ?: return
        // The confirmation closes before the request, so it is gone even if the deletion fails.
        hideDeleteDialog()
        load(_response) {
            Repository.deleteDialog(id)
            Repository.dialogs()
        }
    }
}
