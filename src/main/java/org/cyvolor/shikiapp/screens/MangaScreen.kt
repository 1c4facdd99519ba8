/*
 * Shows a manga detail screen backed by MangaViewModel. MangaScreen collects the view model's
 * response and state flows and uses the response to choose an error, loading or content view.
 * MangaView builds a scrolling page from the Manga fields. After the Scaffold it places overlays
 * whose visibility comes from MangaState flags. Every user action goes back to the view model as a
 * ContentDetailEvent through onEvent, and moving to another screen goes through onNavigate.
 * Toggling a panel therefore works by the view model updating state, which then recomposes this
 * code.
 */
package org.cyvolor.shikiapp.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import org.cyvolor.shikiapp.R
import org.cyvolor.shikiapp.events.ContentDetailEvent
import org.cyvolor.shikiapp.models.states.MangaState
import org.cyvolor.shikiapp.models.ui.Manga
import org.cyvolor.shikiapp.models.viewModels.MangaViewModel
import org.cyvolor.shikiapp.network.response.Response
import org.cyvolor.shikiapp.ui.templates.CreateRate
import org.cyvolor.shikiapp.ui.templates.IconComment
import org.cyvolor.shikiapp.ui.templates.NavigationIcon
import org.cyvolor.shikiapp.utils.enums.LinkedType
import org.cyvolor.shikiapp.utils.navigation.Screen

@Composable
fun MangaScreen(
    onNavigate: (Screen) -> Unit,
    back: () -> Unit
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so recompositions
    // reuse the same view model and its loaded data.
    val viewModel = viewModel<MangaViewModel>()
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED and gives
    // the last value as Compose state.
    val data by viewModel.response.collectAsStateWithLifecycle()
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Binding the delegated value to a local val lets the Success branch smart-cast and read data.
    // The else branch draws nothing for any other Response subtype.
    when (val response = data) {
        is Response.Error -> ErrorScreen(viewModel::loadData)
        is Response.Loading -> LoadingScreen()
        is Response.Success -> MangaView(response.data, state, viewModel::onEvent, onNavigate, back)
        else -> Unit
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MangaView(
    manga: Manga,
    state: MangaState,
    onEvent: (ContentDetailEvent) -> Unit,
    onNavigate: (Screen) -> Unit,
    back: () -> Unit
) {
    // The comment pages are collected once here, so the top bar's comment icon and the Comments
    // overlay below share the same LazyPagingItems.
    val comments = manga.comments.collectAsLazyPagingItems()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(manga.kindTitle)) },
                navigationIcon = { NavigationIcon(back) },
                actions = {
                    IconComment(
                        comments,
                        { onEvent(ContentDetailEvent.ShowComments) }
                    )
                    IconButton(onClick = { onEvent(ContentDetailEvent.ShowSheet) }) {
                        Icon(imageVector = Icons.Default.Bookmarks, contentDescription = null)
                    }
                }
            )
        }
    ) { innerPadding ->
        LazyColumn(
            contentPadding = PaddingValues(start = 8.dp, top = innerPadding.calculateTopPadding(), end = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                Text(
                    text = manga.title,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
                )
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Poster(manga.poster)
                    // The fixed 300dp height with SpaceBetween spreads however many info rows are
                    // present across the full height.
                    Column(
                        verticalArrangement = Arrangement.SpaceBetween,
                        modifier = Modifier.height(300.dp)
                    ) {
                        LabelInfoItem(
                            stringResource(R.string.text_kind),
                            stringResource(manga.kindString)
                        )
                        StatusInfo(manga.status, manga.airedOn, manga.releasedOn)
                        // The publisher row appears only when publisher is non-null.
                        manga.publisher?.let {
                            LabelInfoItem(
                                stringResource(R.string.text_publisher),
                                it.title
                            )
                        }
                        // Volume and chapter counts are hidden while the manga is ongoing.
                        if (!manga.isOngoing) {
                            LabelInfoItem(
                                stringResource(R.string.text_volumes),
                                manga.volumes
                            )
                            LabelInfoItem(
                                stringResource(R.string.text_rate_chapters),
                                manga.chapters
                            )
                        }
                        ScoreInfo(manga.score)
                    }
                }
            }
            // A null genre list skips the whole row. An empty list still adds an item with an
            // empty LazyRow.
            manga.genres?.let { genres ->
                item {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        items(genres) { genre ->
                            Box(
                                modifier = Modifier
                                    .border(
                                        width = 1.dp,
                                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f),
                                        shape = RoundedCornerShape(16.dp)
                                    )
                                    .padding(4.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(genre)
                            }
                        }
                    }
                }
            }
            item {
                // The row of shortcut boxes has optional entries: publisher if present, similar if
                // any, and statistics always. So it holds one to three boxes.
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    manga.publisher?.let { publisher ->
                        item {
                            DetailBox(
                                R.drawable.vector_anime,
                                "Издательство",
                                publisher.title,
                                {
                                    // Opens the catalog filtered by this publisher's id and the
                                    // linked type taken from the manga's kind.
                                    onNavigate(Screen.Catalog(publisherId = publisher.id, linkedType = manga.kindEnum.linkedType))
                                }
                            )
                        }
                    }
                    if (manga.similar.isNotEmpty()) {
                        item {
                            DetailBox(R.drawable.vector_similar,
                                "Похожее", null,
                                { onEvent(ContentDetailEvent.Media.ShowSimilar) }
                            )
                        }
                    }
                    item {
                        DetailBox(R.drawable.vector_statistics,
                            stringResource(R.string.text_statistics), null,
                            { onEvent(ContentDetailEvent.Media.ShowStats) }
                        )
                    }

                }
            }
            // Each remaining section is added only when its list or text is non-empty, so an empty
            // field leaves no gap in the spacedBy layout.
            if (manga.description.isNotEmpty()) {
                item {
                    Description(manga.description)
                }
            }
            if (manga.related.isNotEmpty()) {
                item {
                    // The section's expand action sends ShowRelated, and tapping an entry
                    // navigates directly through onNavigate.
                    Related(manga.related, { onEvent(ContentDetailEvent.Media.ShowRelated) }, onNavigate)
                }
            }
            if (manga.charactersMain.isNotEmpty()) {
                item {
                    Profiles(manga.charactersMain, stringResource(R.string.text_characters),
                        { onEvent(ContentDetailEvent.Media.ShowCharacters) },
                        { onNavigate(Screen.Character(it)) }
                    )
                }
            }
            if (manga.personMain.isNotEmpty()) {
                item {
                    Profiles(manga.personMain, stringResource(R.string.text_authors),
                        { onEvent(ContentDetailEvent.Media.ShowAuthors) },
                        { onNavigate(Screen.Person(it.toLong())) }
                    )
                }
            }
        }
    }
    // The overlays sit outside the Scaffold, and each gets its visibility flag. Closing one sends
    // the same event that opened it.
    Comments(comments, state.showComments, { onEvent(ContentDetailEvent.ShowComments) }, onNavigate)
    RelatedFull(manga.related, manga.chronology, manga.franchiseList,
        state.showRelated, { onEvent(ContentDetailEvent.Media.ShowRelated) }, onNavigate)
    // One ProfilesFull serves both characters and authors, and showCharacters picks every
    // argument. If it is false but showAuthors is true, the overlay gets personAll, the authors
    // title, lazyAuthors, the ShowAuthors close event and Person navigation. If both flags are
    // set, characters win.
    ProfilesFull(
        if (state.showCharacters) manga.charactersAll else manga.personAll,
        state.showCharacters || state.showAuthors,
        stringResource(if (state.showCharacters) R.string.text_characters else R.string.text_authors),
        if (state.showCharacters) state.lazyCharacters else state.lazyAuthors,
        {
            onEvent(
                if (state.showCharacters) ContentDetailEvent.Media.ShowCharacters
                else ContentDetailEvent.Media.ShowAuthors
            )
        },
        {
            onNavigate(
                if (state.showCharacters) Screen.Character(it)
                else Screen.Person(it.toLong())
            )
        })
    // Choosing a similar title navigates to another manga screen by its id.
    SimilarFull(manga.similar, state.lazySimilar, state.showSimilar, { onNavigate(Screen.Manga(it)) }, { onEvent(ContentDetailEvent.Media.ShowSimilar) })
    Statistics(manga.stats, state.showStats, { onEvent(ContentDetailEvent.Media.ShowStats) })
    // The bottom sheet takes precedence. While showSheet is true, the rate and links sheets are
    // not drawn even if their flags are set. Between those two, rate wins over links.
    if (state.showSheet) {
        // The favourite toggle sends the manga's kind and its current favoured value, so the event
        // carries the state it starts from.
        BottomSheet(state.sheetBottom, manga.userRate, manga.favoured, { onEvent(ContentDetailEvent.Media.Manga.ToggleFavourite(manga.kindEnum, manga.favoured)) }, onEvent)
    } else {
        if (state.showRate) {
            // CreateRate gets two callbacks. One sends Reload so the manga data is fetched again,
            // and the other sends ShowRate.
            CreateRate(manga.id, LinkedType.MANGA, manga.userRate, { onEvent(ContentDetailEvent.Media.Reload) }, { onEvent(ContentDetailEvent.Media.ShowRate) })
        } else if (state.showLinks) {
            LinksSheet(manga.links, state.sheetLinks, { onEvent(ContentDetailEvent.Media.ShowLinks) })
        }
    }
}
