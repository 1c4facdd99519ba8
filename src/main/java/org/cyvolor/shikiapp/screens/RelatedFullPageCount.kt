/*
 * Reports the wrapped list's size, read on each call, as the page count.
 */
package org.cyvolor.shikiapp.screens

internal class RelatedFullPageCount(
    private val items: List<*>
) : () -> Int {
    override fun invoke(): Int = items.size
}
