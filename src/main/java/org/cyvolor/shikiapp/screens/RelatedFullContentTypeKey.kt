/*
 * Adapts a per-item content-type function into a lookup by list index, which must be within range.
 */
package org.cyvolor.shikiapp.screens

private class RelatedFullContentTypeKey(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
