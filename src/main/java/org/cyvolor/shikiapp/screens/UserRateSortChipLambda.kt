package org.cyvolor.shikiapp.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda
import org.cyvolor.shikiapp.models.states.SortingState
import org.cyvolor.shikiapp.models.viewModels.UserRateViewModel
import org.cyvolor.shikiapp.utils.enums.OrderRates

@Suppress("NOTHING_TO_INLINE")
class UserRateSortChipLambda(
    private val items: List<OrderRates>,
    private val model: UserRateViewModel,
    private val orderState: State<SortingState>,
) : Lambda<Unit>(4),
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
        p3: Composer,
        p4: Int,
    ) {
        @Suppress("NAME_SHADOWING") var p4 = p4
        sourceInformation(p3, "C178@8826L22:LazyDsl.kt#428nma")
        // Same change bits as list items: 0x6 for the item scope, 0x30 for the index.
        if ((p4 and 0x6) == 0) {
            p4 = p4 or if (p3.changed(p1)) 0x4 else 0x2
        }
        if ((p4 and 0x30) == 0) {
            p4 = p4 or if (p3.changed(p2)) 0x20 else 0x10
        }
        if (!p3.shouldExecute((p4 and 0x93) != 0x92, p4 and 1)) {
            p3.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, p4, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            val rates = items[p2]
            // Each chip gets its own replace group, so its remembered slots stay separate.
            p3.startReplaceGroup(-411582479)
            sourceInformation(p3, "C*199@9311L29,195@9126L240:UserRatesScreen.kt#tzf500")
            // Reading orderState.value here recomposes the chip whenever the sorting state
            // changes.
            val state = orderState.value
            val type = model.type
            // Click handler is remembered per view model and sort order
            sourceInformationMarkerStart(p3, 263823519, "CC(remember):UserRatesScreen.kt#9igjgp")
            // The handler is rebuilt when the model instance or the order's ordinal changes;
            // otherwise the stored one is reused.
            val invalid = p3.changedInstance(model) or p3.changed(rates.ordinal)
            var onClick = p3.rememberedValue()
            // Composer.Empty means nothing is remembered yet, e.g. on first composition.
            if (invalid || onClick === Composer.Empty) {
                onClick = SetSortOrderAction(model, rates)
                p3.updateRememberedValue(onClick)
            }
            @Suppress("UNCHECKED_CAST")
            val function = onClick as () -> Unit
            sourceInformationMarkerEnd(p3)
            (@Composable { SortChip(rates, state, type, function) } as (Composer, Int) -> Unit)(p3, 0)
            p3.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
