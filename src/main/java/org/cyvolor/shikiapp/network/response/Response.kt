package org.cyvolor.shikiapp.network.response

sealed interface Response<out T, out E> {
    data object Loading : Response<Nothing, Nothing>
    data class Success<out T>(val data: T) : Response<T, Nothing>
    data class Error<out E>(val error: E) : Response<Nothing, E>
}

/** The states of the lists screen: besides loading and its outcome, a closed profile and no sign-in. */
sealed interface RatesResponse {
    data object Loading : RatesResponse
    data object Success : RatesResponse
    data object Error : RatesResponse
    data object NoAccess : RatesResponse
    data object Unlogged : RatesResponse
}
