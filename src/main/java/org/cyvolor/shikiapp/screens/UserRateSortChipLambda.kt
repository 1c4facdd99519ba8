/*
 * Draws one sort chip per OrderRates entry in a lazy list. It takes the order at index, reads the
 * current sorting state and model.type, and passes them with a remembered click action to
 * SortChip. Tapping the chip runs SetSortOrderAction, which calls model.onOrder with that order.
 * Skipping uses the same dirty bits as the list rows, and the body sits inside one replace group.
 */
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

class UserRateSortChipLambda(
    private val items: List<OrderRates>,
    private val model: UserRateViewModel,
    private val orderState: State<SortingState>,
) : Lambda<Unit>(4),
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        sourceInformation(composer, "C178@8826L22:LazyDsl.kt#428nma")
        // As in the list rows, bits 0x6 track scope and bits 0x30 track index.
        if ((dirty and 0x6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
        }
        if ((dirty and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }
        // Skips only when dirty masked with 0x93 equals 0x92 and bit 0 does not force a run.
        if (!composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 1)) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            val rates = items[index]
            composer.startReplaceGroup(-411582479)
            sourceInformation(composer, "C*199@9311L29,195@9126L240:UserRatesScreen.kt#tzf500")
            // Reading orderState.value inside composition subscribes this chip, so a new sorting
            // state recomposes it.
            val state = orderState.value
            val type = model.type
            // Click handler is remembered per view model and sort order
            sourceInformationMarkerStart(composer, 263823519, "CC(remember):UserRatesScreen.kt#9igjgp")
            // For example, the same model instance and the same ordinal reuse the stored action.
            val invalid = composer.changedInstance(model) or composer.changed(rates.ordinal)
            var onClick = composer.rememberedValue()
            // Composer.Empty marks a slot with nothing stored yet, as on first composition.
            if (invalid || onClick === Composer.Empty) {
                onClick = SetSortOrderAction(model, rates)
                composer.updateRememberedValue(onClick)
            }
            @Suppress("UNCHECKED_CAST")
            val function = onClick as () -> Unit
            sourceInformationMarkerEnd(composer)
            (@Composable { SortChip(rates, state, type, function) } as (Composer, Int) -> Unit)(composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
