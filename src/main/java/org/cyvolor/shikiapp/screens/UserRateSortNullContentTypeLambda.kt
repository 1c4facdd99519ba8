/*
 * A single shared function that returns a null content type for any sort order, ignoring its
 * argument.
 */
package org.cyvolor.shikiapp.screens

import kotlin.jvm.internal.Lambda
import org.cyvolor.shikiapp.utils.enums.OrderRates

object UserRateSortNullContentTypeLambda : Lambda<Any?>(1), Function1<OrderRates, Any?> {
    override fun invoke(order: OrderRates): Any? = null
}
