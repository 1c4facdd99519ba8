/*
 * Wraps a sort order as a no-argument action that calls model.onOrder with that order when
 * invoked.
 */
package org.cyvolor.shikiapp.screens

import org.cyvolor.shikiapp.models.viewModels.UserRateViewModel
import org.cyvolor.shikiapp.utils.enums.OrderRates

internal class SetSortOrderAction(
    private val model: UserRateViewModel,
    private val type: OrderRates,
) : Function0<Unit> {
    override fun invoke() {
        model.onOrder(type)
    }
}
