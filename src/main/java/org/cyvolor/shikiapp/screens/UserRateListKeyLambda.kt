/*
 * Turns a list index into a key by passing both the index and the item at that position to key.
 */
package org.cyvolor.shikiapp.screens

import kotlin.jvm.internal.Lambda
import org.cyvolor.shikiapp.models.ui.UserRate

class UserRateListKeyLambda(
    private val key: (Int, UserRate) -> Any,
    private val items: List<UserRate>,
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Throws IndexOutOfBoundsException when index is outside items.
        return key(index, items[index])
    }
}
