package org.cyvolor.shikiapp.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import coil3.compose.AsyncImage
import org.cyvolor.shikiapp.models.data.Statistic
import org.cyvolor.shikiapp.models.data.UserBasic
import org.cyvolor.shikiapp.models.ui.User
import org.cyvolor.shikiapp.models.ui.list.BasicContent
import org.cyvolor.shikiapp.models.ui.list.Dialog
import org.cyvolor.shikiapp.models.ui.list.History
import org.cyvolor.shikiapp.ui.templates.NavigationIcon
import org.cyvolor.shikiapp.utils.enums.FavouriteTab
import org.cyvolor.shikiapp.utils.enums.UserMenu
import org.cyvolor.shikiapp.utils.navigation.Screen

@Composable
fun UserBriefItem(user: User) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        AsyncImage(
            model = user.avatar,
            contentDescription = null,
            modifier = Modifier
                .size(80.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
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
                trailingContent = ComposableSingletonsTemplateComposables.`lambda-18`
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
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                stat.items.forEach {
                    Column(Modifier.weight(1f), Arrangement.spacedBy(2.dp)) {
                        Text(
                            text = "${it.name} ${it.value}",
                            style = MaterialTheme.typography.labelSmall,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        LinearProgressIndicator(
                            progress = { if (total > 0) it.value.toFloat() / total else 0f },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
        TextButton(
            onClick = { onNavigate(Screen.UserRates(userId)) },
            content = ComposableSingletonsTemplateComposables.`lambda-14`
        )
    }
}

@Composable
fun DialogFriends(
    items: LazyPagingItems<UserBasic>,
    visible: Boolean,
    onDismiss: () -> Unit,
    onNavigate: (Screen) -> Unit
) = AnimatedVisibility(visible, enter = slideInHorizontally { it }, exit = slideOutHorizontally { it }) {
    BackHandler(onBack = onDismiss)
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsTemplateComposables.`lambda-19`,
                navigationIcon = { NavigationIcon(onDismiss) }
            )
        }
    ) { sP ->
        when (items.loadState.refresh) {
            is LoadState.Error -> ErrorScreen { items.retry() }
            LoadState.Loading -> LoadingScreen()
            is LoadState.NotLoading -> LazyColumn(contentPadding = sP) {
                items(items.itemCount) { index ->
                    items[index]?.let { item ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .clickable { onNavigate(Screen.User(item.id)) }
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            AsyncImage(
                                model = item.avatar,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(48.dp)
                                    .clip(CircleShape),
                                contentScale = ContentScale.Crop
                            )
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
                if (items.loadState.append == LoadState.Loading)
                    item(content = ComposableSingletonsTemplateComposables.`lambda-21`)
            }
        }
    }
}

@Composable
fun DialogClubs(
    clubs: List<BasicContent>,
    visible: Boolean,
    onDismiss: () -> Unit,
    onNavigate: (Screen) -> Unit
) = AnimatedVisibility(visible, enter = slideInHorizontally { it }, exit = slideOutHorizontally { it }) {
    BackHandler(onBack = onDismiss)
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsTemplateComposables.`lambda-20`,
                navigationIcon = { NavigationIcon(onDismiss) }
            )
        }
    ) { sP ->
        LazyColumn(Modifier.fillMaxSize(), contentPadding = sP) {
            if (clubs.isEmpty())
                item(content = ComposableSingletonsTemplateComposables.`lambda-23`)
            items(clubs) {
                OneLineImage(
                    title = it.title,
                    poster = it.poster,
                    modifier = Modifier.clickable { onNavigate(Screen.Club(it.id.toLong())) }
                )
            }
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
) = AnimatedVisibility(visible, enter = slideInHorizontally { it }, exit = slideOutHorizontally { it }) {
    BackHandler(onBack = onDismiss)
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsTemplateComposables.`lambda-16`,
                navigationIcon = { NavigationIcon(onDismiss) }
            )
        }
    ) { sP ->
        Column(Modifier.padding(top = sP.calculateTopPadding())) {
            PrimaryScrollableTabRow(tab.ordinal) {
                FavouriteTab.entries.forEach {
                    Tab(
                        selected = it == tab,
                        onClick = { onTabChange(it) },
                        text = { Text(stringResource(it.title)) }
                    )
                }
            }
            val list = favourites[tab].orEmpty()
            // The empty item is a list item, so an empty tab gets a list instead of the grid.
            if (list.isEmpty())
                LazyColumn(Modifier.fillMaxSize()) {
                    item(content = ComposableSingletonsTemplateComposables.`lambda-23`)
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
                        CatalogGridItem(item.title, item.poster, null, null, null, Modifier.animateItem()) {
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
}

@Composable
fun DialogHistory(
    onDismiss: () -> Unit,
    visible: Boolean,
    items: LazyPagingItems<History>,
    onNavigate: (Screen) -> Unit
) = AnimatedVisibility(visible, enter = slideInHorizontally { it }, exit = slideOutHorizontally { it }) {
    BackHandler(onBack = onDismiss)
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsTemplateComposables.`lambda-17`,
                navigationIcon = { NavigationIcon(onDismiss) }
            )
        }
    ) { sP ->
        when (items.loadState.refresh) {
            is LoadState.Error -> ErrorScreen { items.retry() }
            LoadState.Loading -> LoadingScreen()
            is LoadState.NotLoading -> LazyColumn(Modifier.fillMaxSize(), contentPadding = sP) {
                if (items.itemCount == 0)
                    item(content = ComposableSingletonsTemplateComposables.`lambda-23`)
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
                if (items.loadState.append == LoadState.Loading)
                    item(content = ComposableSingletonsTemplateComposables.`lambda-22`)
            }
        }
    }
}

@Composable
fun UserDialogItem(item: Dialog, onNavigate: (Screen) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        AsyncImage(
            model = item.avatar,
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .clickable { onNavigate(Screen.User(item.userId)) },
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f), Arrangement.spacedBy(2.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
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
            AsyncImage(
                model = item.avatar,
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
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
