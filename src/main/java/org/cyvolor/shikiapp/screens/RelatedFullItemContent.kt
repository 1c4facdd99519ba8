/*
 * Renders one entry of a lazy list as a catalog card, looking the entry up by index and passing
 * its fields and a click action straight through.
 */
package org.cyvolor.shikiapp.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.cyvolor.shikiapp.models.ui.Related
import org.cyvolor.shikiapp.utils.navigation.Screen

internal class RelatedFullItemContent(
    private val items: List<Related>,
    private val onNavigate: (Screen) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, otherwise the list lookup throws.
        val item = items[index]
        // The click action is remembered with the callback and item as keys, so it is rebuilt only
        // when either changes.
        CatalogCardItem(
            title = item.title,
            kind = item.kind,
            season = item.season,
            score = item.score,
            status = item.status,
            posterUrl = item.poster,
            relationText = item.relationText,
            onClick = remember(onNavigate, item) { RelatedFullNavigation(onNavigate, item) }
        )
    }
}
