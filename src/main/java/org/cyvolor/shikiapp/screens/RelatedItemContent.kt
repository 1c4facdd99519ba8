/*
 * Renders one entry of a lazy list as a compact related card, looking the entry up by index.
 */
package org.cyvolor.shikiapp.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import org.cyvolor.shikiapp.models.ui.Related
import org.cyvolor.shikiapp.utils.navigation.Screen

internal class RelatedItemContent(
    private val items: List<Related>,
    private val onNavigate: (Screen) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // An empty relation text falls back to the localized title of the item's kind, while
        // non-empty text is shown as is. The click action is remembered with the callback and item
        // as keys, so it is rebuilt only when either changes.
        RelatedCard(
            title = item.title,
            imageUrl = item.poster,
            relationText = item.relationText.ifEmpty { stringResource(item.kind.title) },
            onClick = remember(onNavigate, item) { RelatedItemNavigation(onNavigate, item) }
        )
    }
}
