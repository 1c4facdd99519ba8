/*
 * Holds shared Compose pieces for the detail and profile screens: loading and error placeholders,
 * poster cards, preview rows with "show all", full-screen panels, action and link sheets, and the
 * rows for users and dialogs. Every full-screen panel goes through the private Overlay, which
 * slides content in while visible is true and calls the caller's onHide for the back button and
 * the navigation icon. The paged panels (comments, friends, history) first switch on the refresh
 * load state and only then show items and an append footer. None of these functions keeps screen
 * state of its own; visibility, tabs and scroll states come in as parameters, and navigation goes
 * out as a Screen through onNavigate.
 */
package org.cyvolor.shikiapp.screens

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.SheetState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import coil3.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.cyvolor.shikiapp.R
import org.cyvolor.shikiapp.events.ContentDetailEvent
import org.cyvolor.shikiapp.models.data.Link
import org.cyvolor.shikiapp.models.data.Statistic
import org.cyvolor.shikiapp.models.data.UserBasic
import org.cyvolor.shikiapp.models.states.NewRateState
import org.cyvolor.shikiapp.models.ui.Related
import org.cyvolor.shikiapp.models.ui.User
import org.cyvolor.shikiapp.models.ui.list.BasicContent
import org.cyvolor.shikiapp.models.ui.list.Comment
import org.cyvolor.shikiapp.models.ui.list.Content
import org.cyvolor.shikiapp.models.ui.list.Dialog
import org.cyvolor.shikiapp.models.ui.list.History
import org.cyvolor.shikiapp.models.ui.list.Profile
import org.cyvolor.shikiapp.ui.templates.NavigationIcon
import org.cyvolor.shikiapp.utils.enums.FavouriteTab
import org.cyvolor.shikiapp.utils.enums.Kind
import org.cyvolor.shikiapp.utils.enums.UserMenu
import org.cyvolor.shikiapp.utils.extensions.toast
import org.cyvolor.shikiapp.utils.navigation.Screen

/**
 * Fills the space its modifier allows and centers a spinner; the paged panels use it while their
 * first page loads.
 */
@Composable
fun LoadingScreen(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize(), Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * The default onRetry does nothing, so a retry works only when the caller passes one; the paged
 * panels pass items.retry().
 */
@Composable
fun ErrorScreen(onRetry: () -> Unit = {}) {
    Column(
        Modifier
            .fillMaxSize()
            .padding(16.dp),
        Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.text_load_error), textAlign = TextAlign.Center)

        Button(onClick = onRetry, content = ComposableSingletonsTemplateComposables.retryLabel)
    }
}

/**
 * A fixed 150×220 dp poster, cropped to fill and clipped to the theme's medium corners.
 */
@Composable
fun Poster(poster: String?) {
    AsyncImage(
        model = poster,
        contentDescription = null,
        modifier = Modifier
            .size(150.dp, 220.dp)
            .clip(MaterialTheme.shapes.medium),
        contentScale = ContentScale.Crop
    )
}

@Composable
fun Description(text: String) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.text_description), style = headerStyle())
        Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * A header with "show all" over a horizontal row; each cell is drawn by calling what
 * RelatedItemContent returns with the item scope and index.
 */
@Composable
fun Related(items: List<Related>, onShowAll: () -> Unit, onNavigate: (Screen) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            ProvideTextStyle(headerStyle(), ComposableSingletonsTemplateComposables.relatedHeader)
            TextButton(onClick = onShowAll, content = ComposableSingletonsTemplateComposables.relatedShowAllLabel)
        }

        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            items(items.size) { RelatedItemContent(items, onNavigate)(this, it) }
        }
    }
}

/**
 * Sized to match the related row: a 120 dp column with a 120×175 image, up to two title lines and
 * one relation line.
 */
@Composable
fun RelatedCard(title: String, imageUrl: String?, relationText: String, onClick: () -> Unit) {
    Column(
        Modifier
            .width(120.dp)
            .clip(MaterialTheme.shapes.medium)
            .clickable(onClick = onClick),
        Arrangement.spacedBy(4.dp)
    ) {
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .size(120.dp, 175.dp)
                .clip(MaterialTheme.shapes.medium),
            contentScale = ContentScale.Crop
        )
        Text(title, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
        Text(
            relationText,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * Used as a plain click handler: when invoked, it sends the screen for the item's kind and id to
 * onNavigate.
 */
internal class RelatedItemNavigation(
    private val onNavigate: (Screen) -> Unit,
    private val item: Related
) : () -> Unit {
    override fun invoke() {
        onNavigate(item.linkedType.navigateTo(item.id))
    }
}

/**
 * One tab per relation, each listing its titles.
 */
@Composable
fun RelatedFull(
    relatedMap: Map<String, List<Related>>,
    visible: Boolean,
    onHide: () -> Unit,
    onNavigate: (Screen) -> Unit
) = RelatedFullPager(relatedMap.keys.toList(), visible, onHide) { page ->
    RelatedList(relatedMap.values.toList()[page], onNavigate)
}

/**
 * Three tabs: the related titles, the chronology and the franchise.
 */
@Composable
fun RelatedFull(
    related: List<Related>,
    chronology: List<Content>,
    franchiseList: List<Content>,
    visible: Boolean,
    onHide: () -> Unit,
    onNavigate: (Screen) -> Unit
) = RelatedFullPager(
    listOf(
        stringResource(R.string.text_related),
        stringResource(R.string.text_chronology),
        stringResource(R.string.text_franchise)
    ),
    visible,
    onHide
) { page ->
    when (page) {
        // Pages follow the order of the three tab titles; any index past 1 shows the franchise
        // list.
        0 -> RelatedList(related, onNavigate)
        1 -> ContentList(chronology, onNavigate)
        else -> ContentList(franchiseList, onNavigate)
    }
}

/**
 * Tabs and pages share one pager state, so the selected tab and the visible page stay in step.
 */
@Composable
private fun RelatedFullPager(
    tabs: List<String>,
    visible: Boolean,
    onHide: () -> Unit,
    page: @Composable (Int) -> Unit
) = Overlay(visible, ComposableSingletonsTemplateComposables.relatedFullTitle, onHide) { padding ->
    val scope = rememberCoroutineScope()
    val pagerState = rememberPagerState(pageCount = RelatedFullPageCount(tabs))

    // Keyed on the pager state, so the sync starts once and restarts only when a new pager state
    // is remembered.
    LaunchedEffect(pagerState) { RelatedFullScrollSync(pagerState, scope).sync() }

    Column(Modifier.padding(padding)) {
        // The highlight follows pagerState.currentPage, so swiping the pager also moves the
        // selected tab.
        ScrollableTabRow(
            selectedTabIndex = pagerState.currentPage,
            edgePadding = 8.dp
        ) {
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { relatedFullOnScroll(scope, pagerState, index) }
                ) {
                    Text(title, Modifier.padding(horizontal = 8.dp, vertical = 12.dp))
                }
            }
        }

        // The page lambda gets the page index, so it must handle every index from 0 up to the last
        // tab.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page(it) }
    }
}

@Composable
private fun RelatedList(list: List<Related>, onNavigate: (Screen) -> Unit) {
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Like the preview row, each cell comes from calling a builder with the item scope and
        // index.
        items(list.size) { RelatedFullItemContent(list, onNavigate)(this, it) }
    }
}

@Composable
private fun ContentList(list: List<Content>, onNavigate: (Screen) -> Unit) {
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // relationText is "", so the card leaves out its relation line. The remembered handler is
        // reused across recompositions while onNavigate and the item stay the same.
        items(list) { item ->
            CatalogCardItem(
                title = item.title,
                kind = item.kind,
                season = item.season,
                score = item.score,
                status = item.status,
                posterUrl = item.poster,
                relationText = "",
                onClick = remember(onNavigate, item) { RelatedFullContentNavigation(onNavigate, item) }
            )
        }
    }
}

/**
 * Launches in the given scope, so the animation is cancelled when RelatedFull leaves composition.
 */
internal fun relatedFullOnScroll(scope: CoroutineScope, pagerState: PagerState, page: Int) {
    scope.launch { pagerState.animateScrollToPage(page) }
}

/**
 * An empty relationText is left out.
 */
@Composable
fun CatalogCardItem(
    title: String,
    kind: Kind,
    season: String?,
    score: String?,
    status: String?,
    posterUrl: String?,
    relationText: String,
    onClick: () -> Unit
) {
    // The whole card is the click target.
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(
            Modifier.padding(8.dp),
            Arrangement.spacedBy(12.dp),
            Alignment.Top
        ) {
            AsyncImage(
                model = posterUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(80.dp, 120.dp)
                    .clip(MaterialTheme.shapes.small),
                contentScale = ContentScale.Crop
            )

            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    title,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
                )
                // The kind is always shown; a null season or status is skipped. For example, a
                // kind titled Manga with season "2019" and a null status reads "Manga · 2019".
                Text(
                    listOfNotNull(stringResource(kind.title), season, status).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall
                )
                score?.let { ScoreInfo(it) }
                // Only a non-empty relation text gets its own line in the primary colour.
                if (relationText.isNotEmpty()) {
                    Text(
                        relationText,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
        }
    }
}

/**
 * The width comes from the caller's modifier; the image keeps an aspect ratio of 0.7, so a 116 dp
 * wide cell gets an image about 166 dp tall.
 */
@Composable
fun CatalogGridItem(
    title: String,
    poster: String?,
    season: String?,
    score: String?,
    status: String?,
    modifier: Modifier,
    onClick: () -> Unit
) {
    Column(
        modifier
            .clip(MaterialTheme.shapes.medium)
            .clickable(onClick = onClick),
        Arrangement.spacedBy(4.dp)
    ) {
        AsyncImage(
            model = poster,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.7f)
                .clip(MaterialTheme.shapes.medium),
            contentScale = ContentScale.Crop
        )
        Text(title, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)

        val info = listOfNotNull(season, status).joinToString(" · ")
        // With season and status both null, as in the favourites and similar grids, the line is
        // left out instead of shown empty.
        if (info.isNotEmpty()) Text(info, style = MaterialTheme.typography.bodySmall)

        score?.let { ScoreInfo(it) }
    }
}

@Composable
fun OneLineImage(title: String, poster: String?, modifier: Modifier = Modifier) {
    // A single-line row with a 48 dp rounded thumbnail; long titles end in an ellipsis.
    ListItem(
        headlineContent = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        modifier = modifier,
        leadingContent = {
            AsyncImage(
                model = poster,
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .clip(MaterialTheme.shapes.small),
                contentScale = ContentScale.Crop
            )
        }
    )
}

/**
 * Tapping a profile passes only its id to onClick; the role line is drawn only when role is
 * non-null.
 */
@Composable
fun Profiles(items: List<Profile>, title: String, onShowAll: () -> Unit, onClick: (Int) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Text(title, style = headerStyle())
            TextButton(onClick = onShowAll, content = ComposableSingletonsTemplateComposables.profilesShowAllLabel)
        }

        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            items(items) { item ->
                Column(
                    Modifier
                        .width(96.dp)
                        .clip(MaterialTheme.shapes.medium)
                        .clickable { onClick(item.id) },
                    Arrangement.spacedBy(4.dp),
                    Alignment.CenterHorizontally
                ) {
                    RoundImage(item.image, 80.dp)
                    Text(
                        item.name,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall
                    )
                    item.role?.let {
                        Text(
                            it,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}

/**
 * The list state comes from the caller, so the scroll position survives the panel being hidden and
 * shown again.
 */
@Composable
fun ProfilesFull(
    items: List<Profile>,
    visible: Boolean,
    title: String,
    state: LazyListState,
    onHide: () -> Unit,
    onClick: (Int) -> Unit
) = Overlay(visible, { Text(title) }, onHide) { padding ->
    LazyColumn(state = state, contentPadding = padding) {
        items(items) { item ->
            ListItem(
                headlineContent = { Text(item.name) },
                modifier = Modifier.clickable { onClick(item.id) },
                supportingContent = if (item.role != null) { { Text(item.role) } } else null,
                leadingContent = {
                    RoundImage(item.image, 56.dp)
                }
            )
        }
    }
}

/**
 * While the first page loads or fails, the whole list is a single loading or error item instead of
 * any comments.
 */
@Composable
fun Comments(
    items: LazyPagingItems<Comment>,
    visible: Boolean,
    onHide: () -> Unit,
    onNavigate: (Screen) -> Unit
) = Overlay(visible, ComposableSingletonsTemplateComposables.commentsTitle, onHide) { padding ->
    LazyColumn(Modifier.fillMaxSize(), contentPadding = padding) {
        when (items.loadState.refresh) {
            is LoadState.Loading -> item(content = ComposableSingletonsTemplateComposables.commentsLoadingItem)

            is LoadState.Error -> item { ErrorScreen { items.retry() } }

            is LoadState.NotLoading -> {
                // Reading items[index] is what lets Paging fetch further pages as the end nears; a
                // null entry is skipped.
                items(items.itemCount) { index ->
                    items[index]?.let { CommentItem(it, onNavigate) }
                }

                // Appends are shown as a footer below the loaded comments; a failed append gets an
                // error item with a retry.
                if (items.loadState.append is LoadState.Loading)
                    item(content = ComposableSingletonsTemplateComposables.commentsAppendLoadingItem)

                if (items.loadState.append is LoadState.Error)
                    item { ErrorScreen { items.retry() } }
            }
        }
    }
}

@Composable
private fun CommentItem(comment: Comment, onNavigate: (Screen) -> Unit) {
    Column(
        Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        Arrangement.spacedBy(8.dp)
    ) {
        // Only the header row opens the author's profile; the comment text is not clickable.
        Row(
            Modifier
                .clip(MaterialTheme.shapes.small)
                .clickable { onNavigate(Screen.User(comment.userId)) },
            Arrangement.spacedBy(8.dp),
            Alignment.CenterVertically
        ) {
            RoundImage(comment.avatar, 40.dp)
            Column {
                Text(comment.nickname, style = MaterialTheme.typography.titleSmall)
                Text(
                    comment.date,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        Text(comment.text, style = MaterialTheme.typography.bodyMedium)
    }
    // The divider sits outside the padded column, so it spans the full width.
    HorizontalDivider()
}

/**
 * Adaptive columns are at least 116 dp wide; about 344 dp of usable width fits two columns of
 * roughly 168 dp each.
 */
@Composable
fun SimilarFull(
    items: List<BasicContent>,
    state: LazyGridState,
    visible: Boolean,
    onClick: (Int) -> Unit,
    onHide: () -> Unit
) = Overlay(visible, ComposableSingletonsTemplateComposables.similarTitle, onHide) { padding ->
    LazyVerticalGrid(
        columns = GridCells.Adaptive(116.dp),
        modifier = Modifier.padding(padding),
        state = state,
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(items.size) { index ->
            val item = items[index]
            // Season, score and status are all null, so each cell shows just the image and the
            // title.
            CatalogGridItem(item.title, item.poster, null, null, null, Modifier) { onClick(item.id) }
        }
    }
}

/**
 * Each bar is relative to the largest count of its statistic.
 */
@Composable
fun Statistics(
    stats: List<Statistic>,
    visible: Boolean,
    onHide: () -> Unit
) = Overlay(visible, ComposableSingletonsTemplateComposables.statisticsTitle, onHide) { padding ->
    LazyColumn(
        Modifier.padding(padding),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // max falls back to 1 when a statistic has no items or only zeros, which keeps the
        // division below from dividing by zero.
        stats.forEach { stat ->
            val max = stat.items.maxOfOrNull { it.value }?.takeIf { it > 0 } ?: 1

            item { Text(stat.title, style = headerStyle()) }

            items(stat.items) { item ->
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
                        Text(item.name, style = MaterialTheme.typography.bodyMedium)
                        Text(item.value.toString(), style = MaterialTheme.typography.bodyMedium)
                    }
                    // Counts of 40 and 10 with a maximum of 40 draw bars of 1.0 and 0.25.
                    LinearProgressIndicator(
                        progress = { item.value.toFloat() / max },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(8.dp)
                            .clip(CircleShape)
                    )
                }
            }
        }
    }
}

/**
 * The rate and links entries close this sheet first, as their dialogs show only while it is
 * hidden.
 */
@Composable
fun BottomSheet(
    sheetState: SheetState,
    userRate: NewRateState?,
    favoured: Boolean,
    onFavourite: () -> Unit,
    onEvent: (ContentDetailEvent) -> Unit
) {
    // Swiping the sheet away sends the same ShowSheet event that the entries below send before
    // opening their dialogs.
    ModalBottomSheet(
        onDismissRequest = { onEvent(ContentDetailEvent.ShowSheet) },
        sheetState = sheetState
    ) {
        // The favourite entry calls onFavourite and leaves the sheet open; its label and the red
        // heart follow favoured.
        ListItem(
            headlineContent = {
                Text(stringResource(if (favoured) R.string.text_in_favourite else R.string.text_add_to_favourite))
            },
            modifier = Modifier.clickable(onClick = onFavourite),
            leadingContent = {
                Icon(
                    imageVector = Icons.Default.Favorite,
                    contentDescription = null,
                    tint = if (favoured) Color.Red else LocalContentColor.current
                )
            }
        )
        // The label depends on whether the title already has a rate.
        ListItem(
            headlineContent = {
                Text(stringResource(if (userRate != null) R.string.text_change_in_list else R.string.text_add_to_list))
            },
            modifier = Modifier.clickable {
                onEvent(ContentDetailEvent.ShowSheet)
                onEvent(ContentDetailEvent.Media.ShowRate)
            },
            leadingContent = ComposableSingletonsTemplateComposables.rateIcon
        )
        ListItem(
            headlineContent = ComposableSingletonsTemplateComposables.linksHeadline,
            modifier = Modifier.clickable {
                onEvent(ContentDetailEvent.ShowSheet)
                onEvent(ContentDetailEvent.Media.ShowLinks)
            },
            leadingContent = ComposableSingletonsTemplateComposables.linksIcon
        )
    }
}

@Composable
fun LinksSheet(links: List<Link>, sheetState: SheetState, onHide: () -> Unit) {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current

    // One row per link; the sheet is dismissed only by the caller's onHide.
    ModalBottomSheet(onDismissRequest = onHide, sheetState = sheetState) {
        LazyColumn {
            items(links) { link ->
                ListItem(
                    headlineContent = { Text(link.title) },
                    modifier = Modifier.clickable {
                        // openUri throws when no app can open the link; the error is passed to
                        // toast instead of crashing.
                        try {
                            uriHandler.openUri(link.url)
                        } catch (e: Exception) {
                            e.toast(context)
                        }
                    }
                )
            }
        }
    }
}

/**
 * Subtitle text longer than one line ends in an ellipsis; a null subtitle hides the line.
 */
@Composable
fun DetailBox(@DrawableRes icon: Int, title: String, subtitle: String?, onClick: () -> Unit) {
    OutlinedCard(onClick = onClick) {
        Row(
            Modifier.padding(12.dp),
            Arrangement.spacedBy(12.dp),
            Alignment.CenterVertically
        ) {
            Icon(painterResource(icon), null, Modifier.size(32.dp))

            Column {
                Text(title, style = MaterialTheme.typography.titleSmall)
                subtitle?.let {
                    Text(
                        it,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }

            ComposableSingletonsTemplateComposables.detailBoxArrow()
        }
    }
}

/**
 * A small muted label above a bold value.
 */
@Composable
fun LabelInfoItem(label: String, value: String) {
    Column {
        Text(
            label,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(value, style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold))
    }
}

/**
 * The site's raw status is shown by its Russian name; an unknown one is shown as is.
 */
@Composable
fun StatusInfo(status: String, airedOn: String?, releasedOn: String?) {
    // Compared after lowercasing, so "Ongoing" and "ongoing" both map to the localized string.
    val title = when (status.lowercase()) {
        "anons" -> stringResource(R.string.text_status_anons)
        "ongoing" -> stringResource(R.string.text_status_ongoing)
        "released" -> stringResource(R.string.text_status_released)
        else -> status
    }
    // Each present date adds its "from" or "to" phrase. With only airedOn set, just the "from"
    // phrase is shown; with neither set, the string is empty and the line is hidden.
    val dates = listOfNotNull(
        airedOn?.let { stringResource(R.string.text_date_from, it) },
        releasedOn?.let { stringResource(R.string.text_date_to, it) }
    ).joinToString(" ")

    Column {
        LabelInfoItem(stringResource(R.string.text_status), title)
        if (dates.isNotEmpty()) {
            Text(
                dates,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

@Composable
fun ScoreInfo(score: String) {
    // A fixed amber star, not taken from the theme, next to the score text.
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Default.Star,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color(0xFFFFC319)
        )
        Text(score, style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold))
    }
}

/**
 * A full-screen panel that slides in from the end; back and the navigation icon call onHide.
 */
@Composable
private fun Overlay(
    visible: Boolean,
    title: @Composable () -> Unit,
    onHide: () -> Unit,
    content: @Composable (PaddingValues) -> Unit
) = AnimatedVisibility(
    visible = visible,
    enter = slideInHorizontally { it },
    exit = slideOutHorizontally { it }
) {
    // Registered only while the panel's content is composed, so back presses go to other handlers
    // once the panel is gone.
    BackHandler(onBack = onHide)

    // The content receives the Scaffold's inner padding, and each panel applies it itself.
    Scaffold(
        topBar = {
            TopAppBar(
                title = title,
                navigationIcon = { NavigationIcon(onHide) }
            )
        },
        content = content
    )
}

/** An image cropped to a circle of that size, as avatars are shown. */
@Composable
private fun RoundImage(model: Any?, size: Dp, modifier: Modifier = Modifier) =
    AsyncImage(model, null, Modifier.size(size).clip(CircleShape).then(modifier), contentScale = ContentScale.Crop)

/**
 * The shared heading style: titleLarge in semibold.
 */
@Composable
private fun headerStyle() = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold)

/**
 * lastOnline is shown as given, and its line is hidden when null.
 */
@Composable
fun UserBriefItem(user: User) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        RoundImage(user.avatar, 80.dp)
        Spacer(Modifier.width(16.dp))
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = user.nickname,
                style = MaterialTheme.typography.titleLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            user.lastOnline?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

@Composable
fun UserMenuItems(onClick: (UserMenu) -> Unit) {
    Column {
        UserMenu.entries.forEach {
            ListItem(
                headlineContent = { Text(stringResource(it.title)) },
                modifier = Modifier.clickable { onClick(it) },
                trailingContent = ComposableSingletonsTemplateComposables.userMenuArrow
            )
        }
    }
}

@Composable
fun Statistics(userId: Long, stats: List<Statistic>, onNavigate: (Screen) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        stats.forEach { stat ->
            Text(stat.title, style = MaterialTheme.typography.titleMedium)
            // Each bar shows the entry's share of the whole list.
            val total = stat.items.sumOf { it.value }
            // Each entry gets weight 1f, so the entries split the row evenly whatever their
            // counts.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                stat.items.forEach {
                    Column(Modifier.weight(1f), Arrangement.spacedBy(2.dp)) {
                        Text(
                            text = "${it.name} ${it.value}",
                            style = MaterialTheme.typography.labelSmall,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // Counts of 30 and 10 give bars of 0.75 and 0.25; an all-zero statistic
                        // draws empty bars.
                        LinearProgressIndicator(
                            progress = { if (total > 0) it.value.toFloat() / total else 0f },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
        // Opens the full lists screen for this user.
        TextButton(
            onClick = { onNavigate(Screen.UserRates(userId)) },
            content = ComposableSingletonsTemplateComposables.statisticsShowAllLabel
        )
    }
}

/**
 * Loading and error states replace the whole panel; the list appears only once the first page is
 * in.
 */
@Composable
fun DialogFriends(
    items: LazyPagingItems<UserBasic>,
    visible: Boolean,
    onDismiss: () -> Unit,
    onNavigate: (Screen) -> Unit
) = Overlay(visible, ComposableSingletonsTemplateComposables.friendsTitle, onDismiss) { padding ->
    when (items.loadState.refresh) {
        is LoadState.Error -> ErrorScreen { items.retry() }
        LoadState.Loading -> LoadingScreen()
        is LoadState.NotLoading -> LazyColumn(contentPadding = padding) {
            items(items.itemCount) { index ->
                items[index]?.let { item ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable { onNavigate(Screen.User(item.id)) }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RoundImage(item.avatar, 48.dp)
                        Spacer(Modifier.width(16.dp))
                        Text(
                            text = item.nickname,
                            style = MaterialTheme.typography.titleMedium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
            // Only an append in progress gets a footer.
            if (items.loadState.append == LoadState.Loading)
                item(content = ComposableSingletonsTemplateComposables.friendsAppendLoadingItem)
        }
    }
}

@Composable
fun DialogClubs(
    clubs: List<BasicContent>,
    visible: Boolean,
    onDismiss: () -> Unit,
    onNavigate: (Screen) -> Unit
) = Overlay(visible, ComposableSingletonsTemplateComposables.clubsTitle, onDismiss) { padding ->
    LazyColumn(Modifier.fillMaxSize(), contentPadding = padding) {
        // An empty club list shows one empty-list item instead of a blank panel.
        if (clubs.isEmpty())
            item(content = ComposableSingletonsTemplateComposables.emptyListItem)
        items(clubs) {
            OneLineImage(
                title = it.title,
                poster = it.poster,
                modifier = Modifier.clickable { onNavigate(Screen.Club(it.id.toLong())) }
            )
        }
    }
}

@Composable
fun DialogFavourites(
    onDismiss: () -> Unit,
    onTabChange: (FavouriteTab) -> Unit,
    tab: FavouriteTab,
    visible: Boolean,
    favourites: Map<FavouriteTab, List<BasicContent>>,
    onNavigate: (Screen) -> Unit
) = Overlay(visible, ComposableSingletonsTemplateComposables.favouritesTitle, onDismiss) { padding ->
    Column(Modifier.padding(top = padding.calculateTopPadding())) {
        // The selected index is the tab's ordinal, which matches its position because the tabs are
        // drawn from FavouriteTab.entries in order.
        PrimaryScrollableTabRow(tab.ordinal) {
            FavouriteTab.entries.forEach {
                Tab(
                    selected = it == tab,
                    onClick = { onTabChange(it) },
                    text = { Text(stringResource(it.title)) }
                )
            }
        }
        // A tab with no entry in the map counts as empty.
        val list = favourites[tab].orEmpty()
        // The empty item is a list item, so an empty tab gets a list instead of the grid.
        if (list.isEmpty())
            LazyColumn(Modifier.fillMaxSize()) {
                item(content = ComposableSingletonsTemplateComposables.emptyListItem)
            }
        else
            LazyVerticalGrid(
                columns = GridCells.FixedSize(116.dp),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                items(list.size) { index ->
                    val item = list[index]
                    // animateItem animates cells appearing, leaving or moving when the list
                    // changes.
                    CatalogGridItem(item.title, item.poster, null, null, null, Modifier.animateItem()) {
                        // Manga and ranobe both open the manga screen; a person's id is widened to
                        // Long.
                        when (tab) {
                            FavouriteTab.ANIME -> onNavigate(Screen.Anime(item.id))
                            FavouriteTab.MANGA, FavouriteTab.RANOBE -> onNavigate(Screen.Manga(item.id))
                            FavouriteTab.CHARACTERS -> onNavigate(Screen.Character(item.id))
                            FavouriteTab.PEOPLE -> onNavigate(Screen.Person(item.id.toLong()))
                        }
                    }
                }
            }
    }
}

@Composable
fun DialogHistory(
    onDismiss: () -> Unit,
    visible: Boolean,
    items: LazyPagingItems<History>,
    onNavigate: (Screen) -> Unit
) = Overlay(visible, ComposableSingletonsTemplateComposables.historyTitle, onDismiss) { padding ->
    when (items.loadState.refresh) {
        is LoadState.Error -> ErrorScreen { items.retry() }
        LoadState.Loading -> LoadingScreen()
        is LoadState.NotLoading -> LazyColumn(Modifier.fillMaxSize(), contentPadding = padding) {
            // An empty history shows one empty-list item.
            if (items.itemCount == 0)
                item(content = ComposableSingletonsTemplateComposables.emptyListItem)
            items(items.itemCount) { index ->
                items[index]?.let { item ->
                    // An entry without a target (or of an unknown kind) is not clickable.
                    val screen = item.target?.let { target -> item.kind?.linkedType?.navigateTo(target.id) }
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clickable(screen != null) { screen?.let(onNavigate) }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        Arrangement.spacedBy(2.dp)
                    ) {
                        item.target?.let {
                            Text(
                                text = it.title,
                                style = MaterialTheme.typography.titleSmall,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        Text(item.description, style = MaterialTheme.typography.bodyMedium)
                        Text(
                            text = item.date,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            // As with friends, only an append in progress gets a footer.
            if (items.loadState.append == LoadState.Loading)
                item(content = ComposableSingletonsTemplateComposables.historyAppendLoadingItem)
        }
    }
}

@Composable
fun UserDialogItem(item: Dialog, onNavigate: (Screen) -> Unit) {
    // The avatar and the nickname both open the partner's profile; the message text does not.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        RoundImage(item.avatar, 40.dp, Modifier.clickable { onNavigate(Screen.User(item.userId)) })
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f), Arrangement.spacedBy(2.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The non-filling weight lets a long nickname end in an ellipsis while the date
                // stays visible, without a short nickname pushing the date to the far end.
                Text(
                    text = item.nickname,
                    modifier = Modifier
                        .weight(1f, false)
                        .clickable { onNavigate(Screen.User(item.userId)) },
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = item.date,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Text(item.text, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
fun AllUserDialogItem(item: Dialog, onSelect: (Long, String) -> Unit, onText: (String) -> Unit) {
    // A long press passes the partner's id and nickname to onSelect; a tap passes only the
    // nickname to onText.
    ListItem(
        headlineContent = {
            Text(item.nickname, maxLines = 1, overflow = TextOverflow.Ellipsis)
        },
        modifier = Modifier.combinedClickable(
            onLongClick = { onSelect(item.userId, item.nickname) },
            onClick = { onText(item.nickname) }
        ),
        supportingContent = {
            Text(item.text, maxLines = 1, overflow = TextOverflow.Ellipsis)
        },
        leadingContent = {
            RoundImage(item.avatar, 48.dp)
        },
        trailingContent = {
            Text(
                text = item.date,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    )
}
