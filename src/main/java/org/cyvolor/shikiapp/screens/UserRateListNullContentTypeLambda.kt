/*
 * Reports a null content type for every user-rate row, after first indexing items, so an
 * out-of-range index still throws.
 */
package org.cyvolor.shikiapp.screens

import kotlin.jvm.internal.Lambda
import org.cyvolor.shikiapp.models.ui.UserRate

class UserRateListNullContentTypeLambda(
    private val items: List<UserRate>,
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
