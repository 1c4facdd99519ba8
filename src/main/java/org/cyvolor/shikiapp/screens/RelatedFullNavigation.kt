/*
 * Bundles a navigation callback with an item into a no-argument action that opens the screen its
 * linked type builds from its id.
 */
package org.cyvolor.shikiapp.screens

import org.cyvolor.shikiapp.models.ui.Related
import org.cyvolor.shikiapp.utils.navigation.Screen

internal class RelatedFullNavigation(
    private val onNavigate: (Screen) -> Unit,
    private val item: Related
) : () -> Unit {
    override fun invoke() {
        onNavigate(item.linkedType.navigateTo(item.id))
    }
}
