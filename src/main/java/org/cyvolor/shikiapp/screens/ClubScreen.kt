/*
 * Renders a club's page from a view model: the response flow picks a loading, error or success
 * view, and on success a scrollable header shows the club's name, image, menu chips and
 * description. Members, content, images and related-club panels slide in from the right on top of
 * it. A comments panel, a full-size image dialog and an options bottom sheet are driven by
 * ClubState flags in the same way. The screen keeps no state of its own: every tap becomes a
 * ClubEvent for the view model, which changes the state that decides what is shown. Join and leave
 * results arrive on a separate flow and appear as toasts.
 */
package org.cyvolor.shikiapp.screens

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.Scaffold
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import coil3.compose.AsyncImage
import kotlinx.coroutines.flow.collectLatest
import me.saket.telephoto.zoomable.coil3.ZoomableAsyncImage
import org.cyvolor.shikiapp.R
import org.cyvolor.shikiapp.events.ClubEvent
import org.cyvolor.shikiapp.events.JoinChannelEvent
import org.cyvolor.shikiapp.models.data.ClubImages
import org.cyvolor.shikiapp.models.data.UserBasic
import org.cyvolor.shikiapp.models.states.ClubState
import org.cyvolor.shikiapp.models.states.showContent
import org.cyvolor.shikiapp.models.states.showImages
import org.cyvolor.shikiapp.models.states.showMembers
import org.cyvolor.shikiapp.models.ui.Club
import org.cyvolor.shikiapp.models.ui.list.BasicContent
import org.cyvolor.shikiapp.models.viewModels.ClubViewModel
import org.cyvolor.shikiapp.network.response.Response
import org.cyvolor.shikiapp.ui.templates.NavigationIcon
import org.cyvolor.shikiapp.utils.Preferences
import org.cyvolor.shikiapp.utils.enums.ClubMenu
import org.cyvolor.shikiapp.utils.extensions.toast
import org.cyvolor.shikiapp.utils.navigation.Screen

@Composable
fun ClubScreen(onNavigate: (Screen) -> Unit, back: () -> Unit) {
    // The context is captured during composition so the toast calls inside the effect below can
    // use it after the coroutine resumes.
    val context = LocalContext.current

    // viewModel() ties the instance to the current ViewModelStoreOwner, so recomposition and
    // configuration changes reuse it and the flows below keep their values.
    val viewModel: ClubViewModel = viewModel()

    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED; reading
    // the delegated value makes this function recompose when it changes.
    val response by viewModel.response.collectAsStateWithLifecycle()
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Unlike the four lists in ClubView, this paging flow comes from the view model rather than
    // from the Club, and its items are handed down to the Content panel.
    val pagingItems = viewModel.content.collectAsLazyPagingItems()

    // The delegated property is copied into a local because a delegated property cannot be smart
    // cast, and the Success branch needs resp.data.
    when (val resp = response) {
        Response.Loading -> LoadingScreen()
        is Response.Error -> ErrorScreen()
        is Response.Success ->
            ClubView(
                club = resp.data,
                state = state,
                items = pagingItems,
                onEvent = viewModel::onEvent,
                onNavigate = onNavigate,
                back = back,
            )
    }

    // Keyed on Unit, the effect starts once when this screen enters composition and is not
    // restarted on recomposition. It runs whichever response branch is shown. collectLatest
    // cancels handling of an older event if a newer one arrives first.
    LaunchedEffect(Unit) {
        viewModel.joinChannel.collectLatest { event ->
            when (event) {
                is JoinChannelEvent.Success -> {
                    // event.message is a Boolean here: true shows the joined text, false the left
                    // text.
                    val resId =
                        if (event.message) R.string.club_join_success else R.string.club_leave_success

                    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
                }

                is JoinChannelEvent.Error -> event.error.toast(context)
            }
        }
    }
}

@Composable
private fun ClubView(
    club: Club,
    state: ClubState,
    items: LazyPagingItems<BasicContent>,
    onEvent: (ClubEvent) -> Unit,
    onNavigate: (Screen) -> Unit,
    back: () -> Unit,
) {
    // Calling collectAsLazyPagingItems here starts collecting each paging flow as soon as ClubView
    // is composed. This happens even while the matching panel is hidden, so first pages can
    // already be loading when a panel opens.
    val members = club.members.collectAsLazyPagingItems()
    val images = club.images.collectAsLazyPagingItems()
    val clubs = club.clubs.collectAsLazyPagingItems()
    val comments = club.comments.collectAsLazyPagingItems()

    // The column below uses the top bar's height as both its top and bottom padding, with 8dp on
    // the sides.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.club_title)) },
                navigationIcon = { NavigationIcon(back) },
                actions = {
                    IconButton(
                        onClick = { onEvent(ClubEvent.ShowComments) }
                    ) {
                        // The chat button sends ShowComments, the same event the comments panel
                        // sends to close, so the view model treats it as a toggle.
                        Icon(
                            painter = painterResource(R.drawable.chat),
                            contentDescription = stringResource(R.string.comments)
                        )
                    }
                    IconButton(
                        onClick = { onEvent(ClubEvent.ShowBottomSheet) }
                    ) {
                        // MoreVert sends ShowBottomSheet, the same event the sheet's dismiss
                        // request sends, so it also acts as a toggle.
                        Icon(Icons.Rounded.MoreVert, null)
                    }
                }
            )
        },
    ) { paddings ->
        LazyColumn(
            contentPadding = PaddingValues(
                horizontal = 8.dp,
                vertical = paddings.calculateTopPadding()
            ),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                // The club name sits in the overline slot with a larger title style, while the
                // headline holds the fixed screen title. The image is an 80dp square with a 1dp
                // gray border.
                ListItem(
                    headlineContent = { Text(stringResource(R.string.club_title)) },
                    overlineContent = {
                        Text(club.name, style = MaterialTheme.typography.titleLarge)
                    },
                    leadingContent = {
                        AsyncImage(
                            model = club.image,
                            contentDescription = null,
                            modifier = Modifier
                                .size(80.dp)
                                .border(1.dp, Color.Gray)
                        )
                    }
                )
            }

            item {
                HorizontalDivider()
            }

            item {
                ClubMenuItems(onEvent)
            }

            item {
                HorizontalDivider()
            }

            item {
                // The description is shown as plain text, with no markup handling.
                Text(club.description)
            }
        }
    }

    // The members, content and images panels all close by sending PickItem() with no argument,
    // while the chips send PickItem(item). showMembers, showContent and showImages are imported
    // extensions on ClubState rather than fields, so which panel opens depends on how they read
    // the state that PickItem sets.
    Members(members, state.showMembers, onNavigate) {
        onEvent(ClubEvent.PickItem())
    }
    Content(items, state, state.showContent, onNavigate) {
        onEvent(ClubEvent.PickItem())
    }
    Images(images, state.showImages, onEvent) {
        onEvent(ClubEvent.PickItem())
    }
    // The clubs panel closes with ShowClubs, the same event the bottom sheet's first row sends to
    // open it.
    Clubs(clubs, state.showClubs, onNavigate) {
        onEvent(ClubEvent.ShowClubs)
    }
    // Arguments here are positional: the close lambda comes before onNavigate, and it sends
    // ShowComments, which also opens the panel.
    Comments(comments, state.showComments, { onEvent(ClubEvent.ShowComments) }, onNavigate)

    // The full-size image dialog takes precedence. While showFullImage is true, the bottom sheet
    // is not composed even if showBottomSheet is also true. Dismissing the dialog sends
    // ShowFullImage() without a URL.
    if (state.showFullImage) DialogImage(state) {
        onEvent(ClubEvent.ShowFullImage())
    } else if (state.showBottomSheet) {
        BottomSheet(state, onEvent)
    }
}

@Composable
private fun ClubMenuItems(onEvent: (ClubEvent) -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.wrapContentHeight()
    ) {
        // Menu entries are laid out two per row. With six entries the rows hold 2, 2 and 2.
        // Because of weight(1f), a lone chip stretches to the full row width.
        ClubMenu.entries.chunked(2).forEach { menu ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(48.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                // Every chip is drawn with selected = true, so all show the selected style. Each
                // sends PickItem with its own ClubMenu entry and shows that entry's string
                // resource as its label.
                menu.forEach { item ->
                    FilterChip(
                        selected = true,
                        onClick = { onEvent(ClubEvent.PickItem(item)) },
                        label = { Text(stringResource(item.title)) },
                        modifier = Modifier
                            .height(48.dp)
                            .weight(1f),
                        trailingIcon = {
                            Icon(
                                imageVector = Icons.AutoMirrored.Rounded.KeyboardArrowRight,
                                contentDescription = null
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * slideInHorizontally { it } offsets the panel by its full width, so it enters from the right edge
 * and leaves the same way; the other three panels use the same transitions.
 */
@Composable
private fun Members(
    items: LazyPagingItems<UserBasic>,
    visible: Boolean,
    onNavigate: (Screen) -> Unit,
    back: () -> Unit,
) = AnimatedVisibility(
    visible = visible,
    enter = slideInHorizontally { it },
    exit = slideOutHorizontally { it },
) {
    // The BackHandler exists only while AnimatedVisibility composes this content, that is, while
    // the panel is visible or still animating out. While it exists, system back closes the panel
    // instead of leaving the screen.
    BackHandler {
        back()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.members)) },
                navigationIcon = { NavigationIcon(back) }
            )
        }
    ) { contentPadding ->
        when (items.loadState.refresh) {
            is LoadState.Error -> ErrorScreen()
            // The refresh state decides the whole body. An error or the first load replaces the
            // grid entirely, and only NotLoading shows the grid.
            LoadState.Loading -> LoadingScreen()

            is LoadState.NotLoading -> LazyVerticalGrid(
                columns = GridCells.FixedSize(70.dp),
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                // Columns are a fixed 70dp, and SpaceAround spreads the leftover width: 360dp
                // gives 5 columns with 10dp shared around them. Reading items[index] lets paging
                // fetch further pages as the grid scrolls. Slots that are still null are skipped
                // by let. No key is given, so items are tracked by position.
                items(items.itemCount) { index ->
                    items[index]?.let { item ->
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier.clickable {
                                // Tapping a member opens that user's screen by id.
                                onNavigate(Screen.User(item.id))
                            }
                        ) {
                            AsyncImage(
                                model = item.avatar,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(64.dp)
                                    .padding(4.dp)
                                    .clip(CircleShape)
                            )

                            Text(
                                text = item.nickname,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }
                    }
                }

                // While the next page loads, a spinner row spans all columns through maxLineSpan.
                if (items.loadState.append == LoadState.Loading) {
                    item(
                        span = { GridItemSpan(maxLineSpan) },
                        content = { LoadingScreen() }
                    )
                }

                // hasError is true when any of refresh, append or prepend has failed. Refresh
                // errors already took the ErrorScreen branch above, so here this covers later page
                // loads. Its retry asks paging to repeat the failed load.
                if (items.loadState.hasError) {
                    item { ErrorScreen({ items.retry() }) }
                }
            }
        }
    }
}

/**
 * The title comes from state.menu. When no menu is set, the title slot stays empty.
 */
@Composable
private fun Content(
    items: LazyPagingItems<BasicContent>,
    state: ClubState,
    visible: Boolean,
    onNavigate: (Screen) -> Unit,
    back: () -> Unit,
) = AnimatedVisibility(
    visible = visible,
    enter = slideInHorizontally { it },
    exit = slideOutHorizontally { it },
) {
    BackHandler {
        back()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { state.menu?.let { Text(stringResource(it.title)) } },
                navigationIcon = {
                    IconButton(back) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                            contentDescription = stringResource(R.string.back)
                        )
                    }
                }
            )
        }
    ) { contentPadding ->
        when (items.loadState.refresh) {
            is LoadState.Error -> ErrorScreen()
            LoadState.Loading -> LoadingScreen()

            is LoadState.NotLoading -> LazyVerticalGrid(
                columns = GridCells.FixedSize(116.dp),
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                // Columns are a fixed 116dp. The three nulls leave CatalogGridItem's optional
                // slots unset, and animateItem animates items as they move within the grid.
                items(items.itemCount) { index ->
                    items[index]?.let { item ->
                        CatalogGridItem(item.title, item.poster, null, null, null, Modifier.animateItem()) {
                            // The destination follows state.menu: ANIME opens Screen.Anime(id),
                            // CHARACTERS opens Screen.Character(id), and both MANGA and RANOBE
                            // open Screen.Manga(id). Any other menu value, or null, makes the tap
                            // do nothing.
                            when (state.menu) {
                                ClubMenu.ANIME -> onNavigate(Screen.Anime(item.id))
                                ClubMenu.CHARACTERS -> onNavigate(Screen.Character(item.id))
                                ClubMenu.MANGA, ClubMenu.RANOBE -> onNavigate(Screen.Manga(item.id))
                                else -> Unit
                            }
                        }
                    }
                }

                if (items.loadState.append == LoadState.Loading) {
                    item(
                        span = { GridItemSpan(maxLineSpan) },
                        content = { LoadingScreen() }
                    )
                }

                if (items.loadState.hasError) {
                    item { ErrorScreen({ items.retry() }) }
                }
            }
        }
    }
}

/**
 * The staggered grid fits as many columns of at least 120dp as the width allows; 400dp with 4dp
 * gaps gives 3 columns. Each image keeps its own height because of wrapContentHeight.
 */
@Composable
private fun Images(
    items: LazyPagingItems<ClubImages>,
    visible: Boolean,
    onEvent: (ClubEvent) -> Unit,
    back: () -> Unit,
) = AnimatedVisibility(
    visible = visible,
    enter = slideInHorizontally { it },
    exit = slideOutHorizontally { it },
) {
    BackHandler {
        back()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.club_images)) },
                navigationIcon = { NavigationIcon(back) }
            )
        }
    ) { contentPadding ->
        when (items.loadState.refresh) {
            is LoadState.Error -> ErrorScreen()
            LoadState.Loading -> LoadingScreen()

            is LoadState.NotLoading -> LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Adaptive(120.dp),
                modifier = Modifier.fillMaxSize(),
                contentPadding = contentPadding,
                verticalItemSpacing = 4.dp,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Items are keyed by originalUrl, and Compose lazy layouts require keys to be
                // unique within the list. The grid shows the mainUrl image, but a tap sends
                // originalUrl, which DialogImage later reads back as state.image.
                items(items.itemCount, items.itemKey { content -> content.originalUrl }) { index ->
                    items[index]?.let { item ->
                        AsyncImage(
                            model = item.mainUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clickable { onEvent(ClubEvent.ShowFullImage(item.originalUrl)) },
                            contentScale = ContentScale.Crop,
                            filterQuality = FilterQuality.High
                        )
                    }
                }

                // The loading row uses StaggeredGridItemSpan.FullLine, this grid's equivalent of
                // spanning maxLineSpan.
                if (items.loadState.append == LoadState.Loading) {
                    item(
                        span = StaggeredGridItemSpan.FullLine,
                        content = { LoadingScreen() }
                    )
                }

                if (items.loadState.hasError) {
                    item { ErrorScreen({ items.retry() }) }
                }
            }
        }
    }
}

/**
 * This panel has no refresh-state branch, so rows simply appear as pages arrive and there is no
 * full-screen loading or error view.
 */
@Composable
private fun Clubs(
    items: LazyPagingItems<BasicContent>,
    visible: Boolean,
    onNavigate: (Screen) -> Unit,
    back: () -> Unit,
) = AnimatedVisibility(
    visible = visible,
    enter = slideInHorizontally { it },
    exit = slideOutHorizontally { it },
) {
    BackHandler {
        back()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.club_clubs)) },
                navigationIcon = { NavigationIcon(back) }
            )
        }
    ) { contentPadding ->
        LazyColumn(
            contentPadding = contentPadding
        ) {
            // Rows are keyed by item.id, so ids must be unique across the loaded pages.
            items(items.itemCount, key = items.itemKey { it.id }) { index ->
                items[index]?.let { item ->
                    OneLineImage(
                        title = item.title,
                        poster = item.poster,
                        modifier = Modifier.clickable {
                            // BasicContent's id is converted with toLong() to build Screen.Club.
                            onNavigate(Screen.Club(item.id.toLong()))
                        }
                    )
                }
            }
        }
    }
}

/**
 * The sheet state lives in ClubState, so the view model owns it. Swiping the sheet away or tapping
 * outside sends ShowBottomSheet.
 */
@Composable
private fun BottomSheet(
    state: ClubState,
    onEvent: (ClubEvent) -> Unit,
) = ModalBottomSheet(
    onDismissRequest = { onEvent(ClubEvent.ShowBottomSheet) },
    sheetState = state.sheetState
) {
    ListItem(
        headlineContent = { Text(stringResource(R.string.club_clubs)) },
        modifier = Modifier.clickable {
            // This row only sends ShowClubs. Whether the sheet also closes depends on the view
            // model clearing showBottomSheet.
            onEvent(ClubEvent.ShowClubs)
        },
        leadingContent = {
            Icon(Icons.Rounded.Groups, null)
        }
    )

    // The join and leave rows appear only when Preferences holds a token. Without one, the sheet
    // offers only the clubs row.
    if (Preferences.token != null) {
        // isMember() picks exactly one of leave or join, so both are never shown together.
        if (state.isMember()) {
            ListItem(
                headlineContent = { Text(stringResource(R.string.club_leave)) },
                modifier = Modifier.clickable {
                    onEvent(ClubEvent.LeaveClub)
                },
                leadingContent = {
                    Icon(
                        painter = painterResource(R.drawable.leave_white),
                        contentDescription = null
                    )
                }
            )
        } else {
            ListItem(
                headlineContent = { Text(stringResource(R.string.club_join)) },
                modifier = Modifier.clickable {
                    onEvent(ClubEvent.JoinClub)
                },
                leadingContent = {
                    Icon(
                        painter = painterResource(R.drawable.enter_white),
                        contentDescription = null
                    )
                }
            )
        }
    }

    // The spacer is as tall as the bottom system-bar inset, keeping the last row above the
    // navigation bar.
    Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.systemBars))
}

@Composable
private fun DialogImage(
    state: ClubState,
    onDismiss: () -> Unit,
) = Dialog(onDismissRequest = onDismiss) {
    // Telephoto's ZoomableAsyncImage adds pinch-zoom and panning to the Coil load of the
    // original-size URL stored in state.image.
    ZoomableAsyncImage(
        model = state.image,
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    )
}
