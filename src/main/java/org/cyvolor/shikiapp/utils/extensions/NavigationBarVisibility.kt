package org.cyvolor.shikiapp.utils.extensions

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Hides the bottom navigation bar while a screen shows an overlay. */
class NavigationBarVisibility {
    var hidden by mutableStateOf(false)
        private set

    fun toggle(hide: Boolean) {
        hidden = hide
    }
}
