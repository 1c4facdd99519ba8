/*
 * A per-item function that ignores its argument and always returns null.
 */
package org.cyvolor.shikiapp.screens

private object RelatedFullDefaultKey2 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
