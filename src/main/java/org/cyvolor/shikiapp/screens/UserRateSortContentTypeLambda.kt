/*
 * Maps a list index to a content type by looking up the order at that index and passing it to
 * contentType.
 */
package org.cyvolor.shikiapp.screens

import kotlin.jvm.internal.Lambda
import org.cyvolor.shikiapp.utils.enums.OrderRates

class UserRateSortContentTypeLambda(
    private val contentType: (OrderRates) -> Any?,
    private val items: List<OrderRates>,
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
