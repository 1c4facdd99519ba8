/*
 * Bundles a navigation callback with a content item into a no-argument action that opens the
 * screen derived from the item's kind and id.
 */
package org.cyvolor.shikiapp.screens

import org.cyvolor.shikiapp.models.ui.list.Content
import org.cyvolor.shikiapp.utils.navigation.Screen

internal class RelatedFullContentNavigation(
    private val onNavigate: (Screen) -> Unit,
    private val item: Content
) : () -> Unit {
    override fun invoke() {
        onNavigate(item.kind.linkedType.navigateTo(item.id))
    }
}
