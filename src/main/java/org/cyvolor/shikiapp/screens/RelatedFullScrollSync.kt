package org.cyvolor.shikiapp.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * sync never returns on its own, so launch it in a coroutine that is cancelled with the pager.
 */
internal class RelatedFullScrollSync(
    private val pagerState: PagerState,
    private val scope: CoroutineScope
) {
    // Reacts to every settled pager page change, cancelling the previous handling.
    suspend fun sync() {
        snapshotFlow { pagerState.settledPage }
            .collectLatest { relatedFullOnScroll(scope, pagerState, it) }
    }
}
