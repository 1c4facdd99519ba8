/*
 * Shows a paged news feed as a list of clickable cards that supports pull-to-refresh. NewsScreen
 * gets NewsViewModel's paging flow and chooses what to draw from the refresh load state: an error
 * view, a loading view or the list. The list adds a loading or retry row at its end. NewsCard
 * draws one item and opens its detail screen through onNavigate with the item's id.
 */
package org.cyvolor.shikiapp.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import kotlinx.coroutines.launch
import org.cyvolor.shikiapp.models.ui.list.News
import org.cyvolor.shikiapp.models.viewModels.NewsViewModel
import org.cyvolor.shikiapp.ui.templates.AnimatedAsyncImage
import org.cyvolor.shikiapp.utils.navigation.Screen

@Composable
fun NewsScreen(onNavigate: (Screen) -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    val refreshState = rememberPullToRefreshState()
    val viewModel = viewModel<NewsViewModel>()

    // Reading newsList[index] below also tells Paging which rows are visible, so more pages load
    // as the user scrolls.
    val newsList = viewModel.newsList.collectAsLazyPagingItems()

    // Only ever set to false, so the refresh progress comes from the Paging load states instead.
    var isRefreshing by remember { mutableStateOf(false) }

    PullToRefreshBox(
        isRefreshing = isRefreshing, onRefresh = {
            // Paging shows its own loading state, so the pull indicator is hidden right away
            newsList.refresh()
            isRefreshing = false
            coroutineScope.launch { refreshState.animateToHidden() }
        }, state = refreshState
    ) {

        // A first load or refresh in progress or failed replaces the whole list; the cards appear
        // only once the refresh state is NotLoading.
        when (newsList.loadState.refresh) {

            is LoadState.Error -> ErrorScreen(newsList::refresh)

            is LoadState.Loading -> LoadingScreen()

            is LoadState.NotLoading -> LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Rows are keyed by news id so each row keeps its state when pages shift;
                // LazyColumn requires these keys to be unique, so two items with the same id would
                // throw.
                items(
                    newsList.itemCount, key = newsList.itemKey { news -> news.id }
                ) { index ->
                    val news = newsList[index]

                    // A null here is a placeholder for a row not loaded yet, and it takes no
                    // space.
                    if (news != null) NewsCard(news, onNavigate)
                }

                // Footer spinner while the next page loads; the current cards stay visible.
                if (newsList.loadState.append is LoadState.Loading) {

                    item { LoadingScreen() }

                }

                // hasError is true for an error in any load state, and retry repeats only the
                // failed loads, unlike the full refresh used above.
                if (newsList.loadState.hasError) {
                    item { ErrorScreen(newsList::retry) }
                }
            }
        }
    }
}

@Composable
private fun NewsCard(news: News, onNavigate: (Screen) -> Unit) {
    ElevatedCard(
        onClick = { onNavigate(Screen.NewsDetail(news.id)) }, modifier = Modifier.fillMaxWidth()
    ) {

        // Cropped so every poster fills the same 175dp-high band whatever its aspect ratio.
        AnimatedAsyncImage(
            model = news.poster,
            modifier = Modifier
                .fillMaxWidth()
                .height(175.dp)
                .clip(MaterialTheme.shapes.large),
            scale = ContentScale.Crop,
        )

        Text(
            text = news.title,
            modifier = Modifier.padding(8.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold
            )
        )

        // Date and author share one line, joined by a middle dot.
        Text(
            text = "${news.date} \u00b7 ${news.author}",
            modifier = Modifier.padding(horizontal = 8.dp),
            style = MaterialTheme.typography.titleSmall.copy(
                fontWeight = FontWeight.W500
            )
        )
    }
}
