/*
 * Sort keys for a user's list; only PROGRESS has a separate manga label, and OrderDirection gives
 * both directions.
 */
package org.cyvolor.shikiapp.utils.enums

import androidx.annotation.StringRes
import org.cyvolor.shikiapp.R

enum class OrderRates(@StringRes val title: Int, @StringRes val titleManga: Int? = null) {
    UPDATED(R.string.order_updated),
    TITLE(R.string.order_title),
    SCORE(R.string.order_score),
    PROGRESS(R.string.order_progress, R.string.order_progress_manga)
}

enum class OrderDirection { ASCENDING, DESCENDING }
