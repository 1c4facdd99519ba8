package org.cyvolor.shikiapp.utils.enums

import androidx.annotation.StringRes
import org.cyvolor.shikiapp.R

/** The statuses of a list entry, in the order of the lists screen's tabs. */
enum class WatchStatus(@StringRes val title: Int, @StringRes val titleManga: Int = title) {
    PLANNED(R.string.status_planned),
    WATCHING(R.string.status_watching, R.string.status_reading),
    REWATCHING(R.string.status_rewatching, R.string.status_rereading),
    COMPLETED(R.string.status_completed, R.string.status_completed_manga),
    ON_HOLD(R.string.status_on_hold),
    DROPPED(R.string.status_dropped)
}
