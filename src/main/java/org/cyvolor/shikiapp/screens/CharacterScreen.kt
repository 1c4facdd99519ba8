/*
 * Shows a character's detail page by choosing an error, loading or content view from the view
 * model's response. The content view lays out the header, description, related titles and voice
 * actors in a scrolling list. Tapping a section's header sends a toggle event to the view model.
 * The view model's state flags then decide whether the full comments, related or voice-actor
 * panels are shown. Person links go out through onNavigate.
 */
package org.cyvolor.shikiapp.screens

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import org.cyvolor.shikiapp.R
import org.cyvolor.shikiapp.events.ContentDetailEvent
import org.cyvolor.shikiapp.events.ContentDetailEvent.Character.ShowSeyu
import org.cyvolor.shikiapp.events.ContentDetailEvent.Media.ShowRelated
import org.cyvolor.shikiapp.events.ContentDetailEvent.ShowComments
import org.cyvolor.shikiapp.models.states.CharacterState
import org.cyvolor.shikiapp.models.ui.Character
import org.cyvolor.shikiapp.models.viewModels.CharacterViewModel
import org.cyvolor.shikiapp.network.response.Response
import org.cyvolor.shikiapp.ui.templates.IconComment
import org.cyvolor.shikiapp.ui.templates.NavigationIcon
import org.cyvolor.shikiapp.ui.templates.Names
import org.cyvolor.shikiapp.utils.Preferences
import org.cyvolor.shikiapp.utils.navigation.Screen

@Composable
fun CharacterScreen(onNavigate: (Screen) -> Unit, back: () -> Unit) {
    // The view model comes from viewModel(), so it is scoped to the current owner and keeps its
    // data across recompositions.
    val model: CharacterViewModel = viewModel()

    val response by model.response.collectAsStateWithLifecycle()
    // State carries the showComments, showRelated and showSeyu flags that the full panels below
    // read.
    val state by model.state.collectAsStateWithLifecycle()
    // The delegated property is copied into a local val so that the when branches can smart-cast
    // it and read its data. Any other Response subtype draws nothing.
    when (val response = response) {
        is Response.Success -> CharacterView(response.data, state, model::onEvent, onNavigate, back)
        is Response.Error -> ErrorScreen(model::loadData)
        is Response.Loading -> LoadingScreen()
        else -> {}
    }
}

@Composable
private fun CharacterView(
    data: Character,
    state: CharacterState,
    onEvent: (ContentDetailEvent) -> Unit,
    onNavigate: (Screen) -> Unit,
    back: () -> Unit
) {
    // One paging collection feeds both the comment icon in the top bar and the Comments panel, so
    // both see the same load state.
    val comments = data.comments.collectAsLazyPagingItems()

    //Если у пользователя не появляются новые комменты уточни про метод IconComment
    Log.d("tag", "loadStateScreen: ${comments.loadState}")

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { NavigationIcon(back) },
                actions = {
                    IconComment(comments) { onEvent(ShowComments) }

                    if (Preferences.token != null) {
                        // The current favoured value goes with the event, and the view model
                        // decides what the toggle does from it.
                        IconButton(onClick = { onEvent(ContentDetailEvent.Character.ToggleFavourite(data.favoured)) }) {
                            // Red marks a favoured character. Otherwise the icon keeps the
                            // toolbar's normal content color.
                            val tint = if (data.favoured) Color.Red else LocalContentColor.current

                            Icon(
                                imageVector = Icons.Default.Favorite,
                                contentDescription = null,
                                tint = tint
                            )
                        }
                    }
                }
            )
        }
    ) { padding ->
        LazyColumn(
            contentPadding = PaddingValues(
                horizontal = 8.dp,
                vertical = padding.calculateTopPadding()
            ),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {

            // The poster and names row is always shown. The sections after it are added only when
            // their data is not empty.
            item {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Poster(data.poster)
                    Names(data.russian, data.japanese, data.altName)
                }
            }

            if (data.description.isNotEmpty())
                item { Description(data.description) }

            if (data.relatedList.isNotEmpty())
                item {
                    Related(
                        data.relatedList,
                        { onEvent(ShowRelated) },
                        onNavigate
                    )
                }

            if (data.seyu.isNotEmpty())
                item {
                    // A tapped profile's id is converted with toLong to open its Person screen.
                    Profiles(
                        data.seyu,
                        stringResource(R.string.text_seyu),
                        { onEvent(ShowSeyu) },
                        { onNavigate(Screen.Person(it.toLong())) }
                    )
                }
        }
    }

    // The three full panels are drawn after the Scaffold, not inside it. Each one is shown from
    // its state flag. Each closes by sending the same toggle event that opened it.
    // remember(onEvent) keeps that lambda the same object across recompositions while onEvent
    // stays the same.
    Comments(
        comments,
        state.showComments,
        remember(onEvent) { { onEvent(ShowComments) } },
        onNavigate
    )

    RelatedFull(
        data.relatedMap,
        state.showRelated,
        remember(onEvent) { { onEvent(ShowRelated) } },
        onNavigate
    )

    // rememberLazyListState keeps the panel's scroll position across recompositions.
    ProfilesFull(
        data.seyu,
        state.showSeyu,
        stringResource(R.string.text_seyu),
        rememberLazyListState(),
        remember(onEvent) { { onEvent(ShowSeyu) } },
        remember(onNavigate) { { onNavigate(Screen.Person(it.toLong())) }}
    )
}
