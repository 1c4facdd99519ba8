/*
 * Every numeric field arrives as the raw String typed in, and only Status carries a typed
 * WatchStatus. Any parsing or range check happens where these events are handled.
 */
package org.cyvolor.shikiapp.events

import org.cyvolor.shikiapp.utils.enums.WatchStatus

/** A change of one field of the rate editor. */
sealed interface RateEvent {
    data class Status(val status: WatchStatus) : RateEvent
    data class Episodes(val value: String) : RateEvent
    data class Chapters(val value: String) : RateEvent
    data class Volumes(val value: String) : RateEvent
    data class Score(val value: String) : RateEvent
    data class Rewatches(val value: String) : RateEvent
    data class Text(val value: String) : RateEvent
}
