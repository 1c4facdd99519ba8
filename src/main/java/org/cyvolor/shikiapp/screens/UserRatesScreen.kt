/*
 * Shows the signed-in user's anime or manga lists as a tab row plus a horizontal pager, with one
 * page per WatchStatus entry, sort chips above the pages, and a dialog for editing an entry. All
 * state comes from UserRateViewModel flows: response picks which screen to draw, and rates maps
 * each status to the cards on its page. Tab taps and finished swipes both go through onScroll.
 * Long-pressing a card in editable mode hands the rate to the view model. The dialog then shows
 * while showEditDialog is set and sends its events, update, delete and toggle calls back to the
 * view model. Each change reported on the changed flow shows a toast.
 */
package org.cyvolor.shikiapp.screens

import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledIconToggleButton
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.cyvolor.shikiapp.R
import org.cyvolor.shikiapp.events.RateEvent
import org.cyvolor.shikiapp.models.states.NewRateState
import org.cyvolor.shikiapp.models.states.RateState
import org.cyvolor.shikiapp.models.states.SortingState
import org.cyvolor.shikiapp.models.ui.UserRate
import org.cyvolor.shikiapp.models.viewModels.UserRateViewModel
import org.cyvolor.shikiapp.network.response.RatesResponse
import org.cyvolor.shikiapp.ui.templates.NavigationIcon
import org.cyvolor.shikiapp.ui.templates.RateFields
import org.cyvolor.shikiapp.utils.enums.LinkedType
import org.cyvolor.shikiapp.utils.enums.OrderDirection
import org.cyvolor.shikiapp.utils.enums.OrderRates
import org.cyvolor.shikiapp.utils.enums.WatchStatus
import org.cyvolor.shikiapp.utils.extensions.NavigationBarVisibility
import org.cyvolor.shikiapp.utils.navigation.Screen

@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserRates(
    visibility: NavigationBarVisibility,
    onNavigate: (Screen) -> Unit,
    back: () -> Unit
) {
    // Scoped to the current ViewModelStoreOwner, so the lists, sort order and dialog state survive
    // recomposition and configuration changes.
    val viewModel = viewModel<UserRateViewModel>()

    val response by viewModel.response.collectAsStateWithLifecycle()

    val sortingState = viewModel.orderState.collectAsStateWithLifecycle()

    val scope = rememberCoroutineScope()

    // Page index equals WatchStatus ordinal throughout this screen: tabs scroll to it.ordinal and
    // pages read WatchStatus.entries[page], so the entries' order decides both tab order and page
    // content.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { WatchStatus.entries.size })

    // One list state per status, created in a fixed order each composition, so each page keeps its
    // own scroll position even after the pager drops it from composition.
    val listStates = WatchStatus.entries.map { rememberLazyListState() }

    val rates by viewModel.rates.collectAsStateWithLifecycle()

    val context = LocalContext.current

    val newRate by viewModel.newRate.collectAsStateWithLifecycle()

    // Runs once when the screen enters composition and passes the negation of editable to the
    // navigation bar visibility holder.
    LaunchedEffect(Unit) { visibility.toggle(!viewModel.editable) }

    // Every change of settledPage, whether from a swipe or a tab tap, launches an animated scroll
    // to that page. The launch runs in the remembered scope, so collectLatest does not cancel an
    // animation that is already running.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.settledPage }.collectLatest { page -> onScroll(scope, pagerState, page) }
    }

    // Keyed on the shown type, so switching between anime and manga jumps back to the first status
    // page without animation; the settled-page collector above then sees page 0.
    LaunchedEffect(viewModel.type) { pagerState.requestScrollToPage(0) }

    LaunchedEffect(true) {
        // Lives as long as the screen is composed; each RateState variant picks its own string,
        // and Toast.show does not suspend, so collectLatest does not drop a toast.
        viewModel.changed.collectLatest { value ->
            Toast.makeText(context, when(value) {
                is RateState.ADD -> R.string.text_added
                is RateState.CHANGED -> R.string.text_changed
                is RateState.DELETED -> R.string.text_deleted
            }, Toast.LENGTH_LONG).show()
        }
    }

    // Success and Loading share one Scaffold so the top bar and the type toggles stay visible
    // while a reload is running; only the content area switches to LoadingScreen.
    when(response) {
        is RatesResponse.NoAccess -> Box(Modifier.fillMaxSize(), Alignment.Center) { Text(stringResource(R.string.text_profile_closed)) }

        is RatesResponse.Unlogged -> UnloggedScreen(onNavigate)

        is RatesResponse.Error -> ErrorScreen(viewModel::loadRates)

        is RatesResponse.Success, is RatesResponse.Loading -> Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(stringResource(viewModel.type.listTitle)) },
                    navigationIcon = {
                        if (!viewModel.editable) NavigationIcon(back)
                    },
                    actions = {
                        if (viewModel.editable) {
                            // Shown only in editable mode. The checked state reads viewModel.type,
                            // while a tap always assigns linkedType and ignores the toggle's new
                            // checked value, so tapping the already checked button assigns the
                            // same type again.
                            FilledIconToggleButton(
                                checked = viewModel.type == LinkedType.ANIME,
                                onCheckedChange = { viewModel.linkedType = LinkedType.ANIME },
                            ) { Icon(painterResource(R.drawable.vector_anime), null) }

                            FilledIconToggleButton(
                                checked = viewModel.type == LinkedType.MANGA,
                                onCheckedChange = { viewModel.linkedType = LinkedType.MANGA },
                            ) { Icon(painterResource(R.drawable.vector_manga), null) }
                        }
                    }
                )
            }
        ) { padding ->
            if (response is RatesResponse.Loading) LoadingScreen()
            else Column(Modifier.padding(padding), Arrangement.Top, Alignment.Start) {
                // selectedTabIndex follows currentPage, which changes partway through a swipe, so
                // the indicator moves before the page has settled.
                ScrollableTabRow(
                    selectedTabIndex = pagerState.currentPage,
                    edgePadding = 8.dp
                ) {
                    WatchStatus.entries.forEach {
                        Tab(
                            selected = pagerState.currentPage == it.ordinal,
                            onClick = { onScroll(scope, pagerState, it.ordinal) }
                        ) {
                            Text(stringResource(viewModel.type.getWatchStatusTitle(it)), Modifier.padding(horizontal = 8.dp, vertical = 12.dp))
                        }
                    }
                }

                // One chip slot per OrderRates entry; the key, content type and chip content come
                // from the passed objects, which receive the view model and the collected sorting
                // state.
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) { items(OrderRates.entries.size, UserRateSortKeyLambda({ it }, OrderRates.entries), UserRateSortContentTypeLambda(UserRateSortNullContentTypeLambda, OrderRates.entries), UserRateSortChipLambda(OrderRates.entries, viewModel, sortingState) as @Composable LazyItemScope.(Int) -> Unit) }

                // A snap threshold of 0.05 means a slow drag that moves a page by more than 5% of
                // its size snaps to the neighbouring status. Keying pages by status keeps each
                // page's identity stable.
                HorizontalPager(
                    state = pagerState,
                    flingBehavior = PagerDefaults.flingBehavior(
                        state = pagerState, snapPositionalThreshold = 0.05f
                    ),
                    key = { page -> WatchStatus.entries[page] }
                ) { page ->
                    UserRateList(
                        list = rates[WatchStatus.entries[page]] ?: listOf(),
                        state = listStates[page],
                        onClick = UserRateGetRateAction(viewModel),
                        type = viewModel.type,
                        editable = viewModel.editable,
                        onProgressChange = UserRateIncrementAction(viewModel),
                        onNavigate = onNavigate
                    )
                }
            }
        }
    }

    // Placed after the when so the dialog draws over whichever branch is showing, for as long as
    // showEditDialog is true.
    if (viewModel.showEditDialog) DialogEditRate(
        state = newRate,
        type = viewModel.type,
        onEvent = viewModel::onEvent,
        onUpdate = viewModel::update,
        onDelete = viewModel::delete,
        onToggle = viewModel::toggleDialog
    )

}

/**
 * Returns at once. The animation runs in the given composition scope, so it is cancelled only when
 * that scope leaves composition, not when the caller's effect restarts.
 */
private fun onScroll(scope: CoroutineScope, state: PagerState, page: Int) {
    scope.launch { state.animateScrollToPage(page) }
}

/**
 * Fallback for a user who is not signed in: it shows an icon and a message centred on screen, and
 * its button navigates to Screen.Profile.
 */
@Composable
private fun UnloggedScreen(onNavigate: (Screen) -> Unit) {
    Box(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 8.dp, vertical = 16.dp), Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(painterResource(R.drawable.vector_no_profile), null, Modifier.size(96.dp))

            Text(
                stringResource(R.string.text_login_to_modify_lists),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )

            FilledTonalButton(onClick = { onNavigate(Screen.Profile) }) { Text(stringResource(R.string.action_check_profile)) }
        }
    }
}

/**
 * Thin wrapper over AlertDialog. Dismissing outside the dialog and pressing cancel both call
 * onToggle, while confirm and the delete icon pass state.id to onUpdate and onDelete. Closing the
 * dialog after those two calls is left to the callers.
 */
@Composable
private fun DialogEditRate(
    state: NewRateState,
    type: LinkedType,
    onEvent: (RateEvent) -> Unit,
    onUpdate: (String) -> Unit,
    onDelete: (String) -> Unit,
    onToggle: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onToggle,
        confirmButton = {
            TextButton(
                onClick = { onUpdate(state.id) },
                enabled = !state.status.isNullOrEmpty()
            ) { Text(stringResource(R.string.action_confirm)) }
        },
        dismissButton = {
            TextButton(onClick = onToggle) { Text(stringResource(R.string.action_cancel)) }
        },
        title = {
            Row(
                Modifier.fillMaxWidth(),
                Arrangement.SpaceBetween,
                Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.text_change))

                IconButton(onClick = { onDelete(state.id) }) { Icon(Icons.Default.Delete, null) }
            }
        },
        text = { RateFields(state, type, onEvent) }
    )
}

/**
 * Draws the watched-of-total line and a progress bar for one rate, using episodes for anime and
 * chapters for anything else. For example, 5 watched of a total of "12" shows "5 / 12" with a bar
 * at about 0.42. A total that is not a number shows "5 / ?" and no bar.
 */
@Composable
private fun Progress(
    rate: UserRate,
    type: LinkedType,
    editable: Boolean,
    onChange: (Long) -> Unit
) {
    val episodes = if (type == LinkedType.ANIME) rate.episodes else rate.chapters

    // The total is stored as text, so a value that is not a number gives null instead of throwing.
    val episodesNumber = if (type == LinkedType.ANIME) rate.fullEpisodes.toIntOrNull()
    else rate.fullChapters.toIntOrNull()

    val progressText = "$episodes / " + (episodesNumber ?: "?")

    // Null when the total is unknown, which hides the bar; a total of 0 yields 0 instead of
    // dividing by zero.
    val progressValue = episodesNumber?.let { if (it > 0) episodes.toFloat() / it else 0f }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier.fillMaxWidth(),
            Arrangement.SpaceBetween,
            Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(if (type == LinkedType.ANIME) R.string.text_episodes else R.string.text_rate_chapters),
                style = MaterialTheme.typography.bodySmall
            )

            Text(
                text = progressText,
                style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold)
            )
        }

        Spacer(Modifier.height(4.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            progressValue?.let {
                // Progress past the total, such as 14 of 12 giving about 1.17, is clamped so the
                // bar shows full.
                LinearProgressIndicator(
                    progress = { it.coerceIn(0f, 1f) },
                    modifier = Modifier
                        .weight(1f)
                        .height(8.dp)
                        .clip(CircleShape)
                )
            }

            // The increment button appears only in editable mode and only for rates whose status
            // equals WATCHING, ignoring case; it reports rate.id, not the new count.
            if (editable && "WATCHING".equals(rate.status, true)) {
                FilledTonalIconButton(
                    onClick = { onChange(rate.id) },
                    modifier = Modifier.size(32.dp),
                ) { Icon(Icons.Default.Add, null, modifier = Modifier) }
            }
        }
    }
}

/**
 * One list row at a fixed 175dp height, with a cropped 100dp poster on the left and text on the
 * right. A tap navigates to the content through type.navigateTo(contentId), while a long press
 * forwards the rate to onClick only in editable mode.
 */
@Composable
internal fun UserRateCard(
    rate: UserRate,
    type: LinkedType,
    editable: Boolean,
    modifier: Modifier = Modifier,
    onClick: (UserRate) -> Unit,
    onProgressChange: (Long) -> Unit,
    onNavigate: (Screen) -> Unit
) {
    Row(
        modifier
            .height(175.dp)
            .combinedClickable(
                onClick = { onNavigate(type.navigateTo(rate.contentId)) },
                onLongClick = { if (editable) onClick(rate) }
            )
            .padding(12.dp),
        Arrangement.spacedBy(16.dp),
        Alignment.Top
    ) {
        AsyncImage(
            model = rate.poster,
            contentDescription = null,
            modifier = Modifier
                .width(100.dp)
                .fillMaxHeight()
                .clip(MaterialTheme.shapes.medium)
                .border(0.5.dp, MaterialTheme.colorScheme.onSurface, MaterialTheme.shapes.medium),
            contentScale = ContentScale.Crop
        )

        Column(
            Modifier.fillMaxHeight(),
            Arrangement.Top,
            Alignment.Start
        ) {
            Text(
                rate.title,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
            )

            Spacer(Modifier.height(4.dp))

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // kind is a string resource id and is resolved here.
                Text(stringResource(rate.kind), style = MaterialTheme.typography.bodySmall)
            }

            Spacer(Modifier.height(8.dp))

            // A score of 0 or less hides the star row entirely.
            if (rate.score > 0) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Default.Star,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color(0xFFFFC319)
                    )

                    Spacer(Modifier.width(4.dp))

                    Text(
                        text = rate.scoreString,
                        style = MaterialTheme.typography.bodyLarge
                            .copy(fontWeight = FontWeight.SemiBold)
                    )
                }
            }

            // Takes all spare height in the column so the progress block sits at the bottom of the
            // card, whatever the title length.
            Spacer(Modifier.weight(1f))

            Progress(rate, type, editable, onProgressChange)
        }
    }
}

/**
 * Renders one status page. An empty list becomes a single item filling the viewport with a
 * message, so the page is never blank. Otherwise there is one item per rate, keyed by rate id so
 * scroll position and item state follow the rate when the list changes.
 */
@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
@Composable
private fun UserRateList(
    list: List<UserRate>,
    state: LazyListState,
    onClick: (UserRate) -> Unit,
    type: LinkedType,
    editable: Boolean,
    onProgressChange: (Long) -> Unit,
    onNavigate: (Screen) -> Unit
) {
    LazyColumn(
        Modifier.fillMaxSize(),
        state = state
    ) {
        if (list.isEmpty()) item {
            Box(
                Modifier
                    .fillParentMaxSize()
                    .padding(horizontal = 8.dp, vertical = 16.dp),
                Alignment.Center
            ) { Text(stringResource(R.string.text_list_empty)) }
        }
        else items(list.size, UserRateListKeyLambda({ _, it -> it.id }, list), UserRateListNullContentTypeLambda(list), UserRateListItemLambda(list, type, editable, onClick, onProgressChange, onNavigate, list) as @Composable LazyItemScope.(Int) -> Unit)
    }
}

/**
 * The chip is selected when the sorting state's order is this entry. For manga the label uses
 * titleManga and falls back to title when it is null. Only the selected chip shows an arrow: up
 * for ascending and down for any other direction.
 */
@Composable
internal fun SortChip(rates: OrderRates, state: SortingState, type: LinkedType, onClick: () -> Unit) = FilterChip(
    selected = state.order == rates,
    onClick = onClick,
    label = { Text(stringResource(if (type == LinkedType.ANIME) rates.title else (rates.titleManga ?: rates.title))) },
    leadingIcon = {
        if (state.order == rates) {
            Icon(
                painterResource(
                    if (state.direction == OrderDirection.ASCENDING) R.drawable.vector_arrow_up
                    else R.drawable.vector_arrow_down
                ), null
            )
        }
    }
)
