package org.cyvolor.shikiapp.models.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.cyvolor.shikiapp.network.response.Response

/** Loads into target: Loading first, then Success with the result or Error with the failure. */
internal fun <T> ViewModel.load(target: MutableStateFlow<Response<T, Throwable>>, block: suspend () -> T) =
    viewModelScope.launch {
        target.value = Response.Loading
        target.value = try {
            Response.Success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Response.Error(e)
        }
    }

/** Changes the loaded data in place; nothing happens while it is not loaded. */
internal fun <T> MutableStateFlow<Response<T, Throwable>>.updateData(change: (T) -> T) = update {
    if (it is Response.Success) Response.Success(change(it.data)) else it
}
