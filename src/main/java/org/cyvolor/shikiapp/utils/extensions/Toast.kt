/*
 * Briefly shows the throwable's message, or its toString when the message is null.
 */
package org.cyvolor.shikiapp.utils.extensions

import android.content.Context
import android.widget.Toast

fun Throwable.toast(context: Context) {
    Toast.makeText(context, message ?: toString(), Toast.LENGTH_SHORT).show()
}
