/*
 * Maps a list index to a key by passing the order at that index to key; out-of-range indices
 * throw.
 */
package org.cyvolor.shikiapp.screens

import kotlin.jvm.internal.Lambda
import org.cyvolor.shikiapp.utils.enums.OrderRates

class UserRateSortKeyLambda(
    private val key: (OrderRates) -> Any,
    private val items: List<OrderRates>,
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
