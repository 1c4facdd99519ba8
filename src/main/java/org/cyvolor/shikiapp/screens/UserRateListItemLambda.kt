/*
 * Draws one row of the user-rate lazy list. It takes the rate at index from items and shows it as
 * a UserRateCard with an animated-placement modifier and the getRate, increment and onNavigate
 * callbacks. It then adds a padded divider after every row but the last. The incoming changed bits
 * decide whether the body runs, and every replace group it opens is closed in matched order.
 */
package org.cyvolor.shikiapp.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Lambda
import org.cyvolor.shikiapp.models.ui.UserRate
import org.cyvolor.shikiapp.utils.enums.LinkedType
import org.cyvolor.shikiapp.utils.navigation.Screen
import androidx.compose.runtime.Composable

@Suppress("UNCHECKED_CAST")
class UserRateListItemLambda(
    private val items: List<UserRate>,
    private val type: LinkedType,
    private val editable: Boolean,
    private val getRate: (UserRate) -> Unit,
    private val increment: (Long) -> Unit,
    private val onNavigate: (Screen) -> Unit,
    private val rates: List<UserRate>,
) : Lambda<Unit>(4),
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        sourceInformation(composer, "C214@10657L26:LazyDsl.kt#428nma")
        // Bits 0x6 track whether scope changed: 0x4 means changed, 0x2 unchanged, zero not yet known.
        if ((dirty and 0x6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
        }
        // Bits 0x30 do the same for the index: 0x20 changed, 0x10 unchanged.
        if ((dirty and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }
        // The first argument is false only when dirty masked with 0x93 equals 0x92, meaning bits
        // 0x80, 0x10 and 0x2 are set and bit 0 is clear. For example, 0x92 may skip, while 0x94
        // masks to 0x90 and the body runs.
        if (!composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 1)) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1091073711, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
        }
        // Throws IndexOutOfBoundsException when index is outside items.
        val rate = items[index]
        // Outer group holding the card and optional divider, closed by the final endReplaceGroup.
        composer.startReplaceGroup(533010449)
        sourceInformation(composer, "C*451@17516L291:UserRatesScreen.kt#tzf500")
        // animateItem needs the LazyItemScope receiver, so it is built inside with(scope).
        val modifier = with(scope) { Modifier.animateItem() }
        (@Composable { UserRateCard(rate, type, editable, modifier, getRate, increment, onNavigate) } as (Composer, Int) -> Unit)(composer, 0)
        // Divider between cards, none after the last one
        if (index < rates.size - 1) {
            // Index is compared with rates.size, not items.size; with three rates, indices 0 and 1
            // get a divider and 2 does not.
            composer.startReplaceGroup(533330461)
            sourceInformation(composer, "462@17867L55")
            (@Composable {
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 12.dp),
                )
            } as (Composer, Int) -> Unit)(composer, 0)
        } else {
            // This empty group keeps both branches balanced, so the endReplaceGroup below always
            // has a group to close.
            composer.startReplaceGroup(515620564)
        }
        composer.endReplaceGroup()
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
