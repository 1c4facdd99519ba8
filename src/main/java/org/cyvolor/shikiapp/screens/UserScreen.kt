/*
 * Renders a user profile from UserViewModel's response and state, and lays full-screen panels and
 * alert dialogs for comments, messages, friends, clubs, favourites, history and friend toggling
 * over it. UserScreen picks the error, loading or content view from the response. UserView lays
 * out the profile and sends every user action as a ContentDetailEvent to the model's onEvent; the
 * state that comes back sets which overlay is visible. Comparing Preferences.userId with user.id
 * tells whether the profile is the signed-in user's own. That choice changes the top bar buttons,
 * hides statistics, and makes the messages panel open on the dialog list instead of one
 * conversation. The messages panel has its own UserMessagesViewModel and switches between the
 * dialog list and a single conversation on state.dialogId.
 */
package org.cyvolor.shikiapp.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Message
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Comment
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import org.cyvolor.shikiapp.events.ContentDetailEvent
import org.cyvolor.shikiapp.models.states.UserMessagesState
import org.cyvolor.shikiapp.models.states.UserState
import org.cyvolor.shikiapp.models.states.showClubs
import org.cyvolor.shikiapp.models.states.showDialogDelete
import org.cyvolor.shikiapp.models.states.showFavourite
import org.cyvolor.shikiapp.models.states.showFriends
import org.cyvolor.shikiapp.models.states.showHistory
import org.cyvolor.shikiapp.models.ui.User
import org.cyvolor.shikiapp.models.ui.list.Dialog
import org.cyvolor.shikiapp.models.viewModels.UserMessagesViewModel
import org.cyvolor.shikiapp.models.viewModels.UserViewModel
import org.cyvolor.shikiapp.network.response.Response
import org.cyvolor.shikiapp.ui.templates.NavigationIcon
import org.cyvolor.shikiapp.utils.Preferences
import org.cyvolor.shikiapp.utils.extensions.NavigationBarVisibility
import org.cyvolor.shikiapp.utils.navigation.Screen
import org.cyvolor.shikiapp.R

@Composable
fun UserScreen(
    onNavigate: (Screen) -> Unit,
    back: () -> Unit,
    visibility: NavigationBarVisibility? = null
) {
    val model = viewModel<UserViewModel>()
    // Both flows are collected only while the lifecycle is at least STARTED, so updates pause when
    // the screen is in the background.
    val response by model.response.collectAsStateWithLifecycle()
    val state by model.state.collectAsStateWithLifecycle()
    // Binding the response to r lets the Success branch reach r.data through a smart cast; any
    // other response value draws nothing.
    when (val r = response) {
        is Response.Error -> ErrorScreen()
        is Response.Loading -> LoadingScreen()
        is Response.Success -> UserView(r.data, state, model::onEvent, onNavigate, back, visibility)
        else -> Unit
    }
}

@Composable
fun UserView(
    user: User,
    state: UserState,
    onEvent: (ContentDetailEvent) -> Unit,
    onNavigate: (Screen) -> Unit,
    back: () -> Unit,
    visibility: NavigationBarVisibility? = null
) {
    // The paging flows are collected before the Scaffold so the top bar can read the comments
    // count, and the same items are handed to the overlays further down.
    val friends = user.friends.collectAsLazyPagingItems()
    val history = user.history.collectAsLazyPagingItems()
    val comments = user.comments.collectAsLazyPagingItems()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.text_profile)) },
                navigationIcon = {
                    if (Preferences.userId == user.id)
                        IconButton(back) {
                            // On one's own profile the back action is shown as a close button;
                            // other profiles get the usual navigation icon, and both call back.
                            Icon(rememberVectorPainter(Icons.Rounded.Close), "close")
                        }
                    else
                        NavigationIcon(back)
                },
                actions = {
                    TopBarActions(user, onEvent, comments.itemCount > 0)
                }
            )
        }
    ) { padding ->
        LazyColumn(contentPadding = PaddingValues(8.dp, padding.calculateTopPadding()),verticalArrangement = Arrangement.spacedBy(16.dp)) {
            item {
                UserBriefItem(user)
            }
            item {
                // A picked menu entry is sent as PickMenu(it); the menu panels below close by
                // sending PickMenu() with its default argument.
                UserMenuItems(){ onEvent(ContentDetailEvent.User.PickMenu(it)) }
            }
            // Statistics are shown only when viewing someone else's profile.
            if (Preferences.userId != user.id) {
                item {
                    Statistics(user.id, user.stats, onNavigate)
                }
            }
            // An empty about text adds neither the spacer nor the section, so no gap is left
            // behind.
            if(user.about.isNotEmpty()) {
                item {
                    Spacer(modifier = Modifier.height(8.dp))
                }
                item {
                    Column(Modifier.wrapContentHeight(), Arrangement.spacedBy(6.dp), Alignment.Start) {
                        Text(
                            stringResource(R.string.text_about_me),
                            style = MaterialTheme.typography.titleLarge,
                        )
                        Text(user.about)
                    }
                }
            }
        }
    }
    // Keyed on menu and showDialogs, so it runs again only when one of them changes; it passes
    // true while a menu panel or the messages panel is open, and does nothing when visibility is
    // null.
    LaunchedEffect(state.menu, state.showDialogs) {
        visibility?.toggle(state.menu != null || state.showDialogs)
    }
    // Each overlay below is emitted after the Scaffold and reads its own flag from state to decide
    // whether it shows.
    Comments(comments, state.showComments, { onEvent(ContentDetailEvent.ShowComments) }, onNavigate)
    // On one's own profile nickname and id are null, so the panel starts on the dialog list; for
    // another user both go to loadMessages, and back then closes the whole panel instead of
    // returning to the list.
    DialogUserDialogs(
        { onEvent(ContentDetailEvent.User.ShowDialogs) },
        state.showDialogs, 
        onNavigate, if(Preferences.userId == user.id) null else user.nickname,
        if(Preferences.userId == user.id) null else user.id
    )
    // Friends, clubs, favourites and history all close through PickMenu(); their show flags are
    // extension properties on UserState.
    DialogFriends(friends, state.showFriends, { onEvent(ContentDetailEvent.User.PickMenu()) }, onNavigate)
    DialogClubs(user.clubs, state.showClubs, { onEvent(ContentDetailEvent.User.PickMenu()) }, onNavigate)
    DialogFavourites(
        { onEvent(ContentDetailEvent.User.PickMenu()) }, { onEvent(ContentDetailEvent.User.PickFavouriteTab(it)) },
        state.favouriteTab, state.showFavourite, user.favourites, onNavigate
    )
    DialogHistory({ onEvent(ContentDetailEvent.User.PickMenu()) }, state.showHistory, history, onNavigate)
    // The friend confirmation is composed only while its flag is set, so it leaves composition
    // completely once the flag clears.
    if(state.showDialogToggleFriend) DialogToggleFriend(user.inFriends, onEvent)
}

@Composable
private fun TopBarActions(
    user: User,
    onEvent: (ContentDetailEvent) -> Unit,
    hasComments: Boolean
) {
    // The own profile offers messages and settings only; no comments or friend button.
    if (Preferences.userId == user.id) {
        IconButton({ onEvent(ContentDetailEvent.User.ShowDialogs) }) {
            Icon(rememberVectorPainter(Icons.AutoMirrored.Rounded.Message), "messages")
        }
        IconButton({ onEvent(ContentDetailEvent.User.ShowSettings) }) {
            Icon(rememberVectorPainter(Icons.Rounded.Settings), "settings")
        }
    } else {
        // itemCount stays 0 until the first page of comments loads, so the button is hidden while
        // loading and for users with no comments.
        if (hasComments)
            IconButton({ onEvent(ContentDetailEvent.ShowComments) }) {
                Icon(rememberVectorPainter(Icons.Rounded.Comment), "")
            }
        // The friend button needs a stored token; its icon shows remove or add depending on
        // user.inFriends.
        if (Preferences.token != null && Preferences.userId != user.id)
            IconButton({ onEvent(ContentDetailEvent.User.ShowDialogToggleFriend) }) {
                Icon(
                    painterResource(
                        if (user.inFriends) R.drawable.vector_remove_friend
                        else R.drawable.vector_add_friend
                    ), null
                )
            }
        IconButton({ onEvent(ContentDetailEvent.User.ShowDialogs) }) {
            Icon(rememberVectorPainter(Icons.AutoMirrored.Rounded.Message), "messages")
        }
    }
}

@Composable
private fun DialogUserDialogs(
    onDismiss: () -> Unit,
    visible: Boolean,
    onNavigate: (Screen) -> Unit,
    nickname: String? = null,
    id: Long? = null
) {
    // The offset lambda returns the full width, so the panel slides in from the right edge and
    // leaves the same way.
    AnimatedVisibility(
        visible, enter = slideInHorizontally {it}, exit = slideOutHorizontally {it}
    ) {
        // This content is composed only while the panel is visible or animating, so the
        // LaunchedEffect below runs loadMessages each time the panel opens.
        val model = viewModel<UserMessagesViewModel>()
        val state by model.state.collectAsStateWithLifecycle()
        val response by model.response.collectAsStateWithLifecycle()
        val messages by model.messages.collectAsStateWithLifecycle()
        LaunchedEffect(Unit) {
            model.loadMessages(nickname, id)
        }
        BackHandler {
            // A conversation opened from the list (id == null) returns to the list; a conversation
            // opened directly for another user, or the list itself, closes the panel.
            if(state.dialogId != null && id == null) model.showDialogs() else onDismiss()
        }
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            state.dialogId ?: stringResource(R.string.text_dialogs),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    },
                    navigationIcon = {
                        NavigationIcon {
                            if (state.dialogId != null && id == null)
                                model.showDialogs()
                            else
                                onDismiss()
                        }
                    },
                )
            }
        ) { padding ->
            Crossfade(state.dialogId) {
                if (it == null)
                    // The arguments map by position: loadDialogs becomes onBack (retry from the
                    // error screen), showDeleteDialog becomes onSelect and dialogMessage becomes
                    // onText.
                    AllUserDialogs(response, model::loadDialogs, model::showDeleteDialog, model::dialogMessage, padding)
                else
                    UserDialog(messages, state, padding, model::reloadMessages, model::dialogMessage, model::sendMessage, onNavigate)
            }
        }
        // A null toDeleteId puts an empty name into the confirmation text instead of hiding the
        // dialog.
        if (state.showDialogDelete) {
            DialogRemoveUserDialog(
                state.toDeleteId ?: "",
                model::hideDeleteDialog,
                model::deleteDialog
            )
        }
    }
}

@Composable
private fun UserDialog(
    response: Response<List<Dialog>, Throwable>,
    state: UserMessagesState,
    padding: PaddingValues,
    onBack: () -> Unit,
    onText: (String) -> Unit,
    onSend: () -> Unit,
    onNavigate: (Screen) -> Unit
) {
    // Loading and Error are handled like the screen-level response; Error offers onBack as its
    // retry action.
    when (val resp = response) {
        Response.Loading -> LoadingScreen()
        is Response.Error -> ErrorScreen(onBack)
        is Response.Success ->
            Column(Modifier.imePadding()) {
                // Newest messages are shown at the bottom
                LazyColumn(
                    Modifier.weight(1f),
                    contentPadding = PaddingValues(8.dp, padding.calculateTopPadding()),
                    reverseLayout = true,
                    verticalArrangement = Arrangement.Top
                ) {
                    // With reverseLayout the first element of resp.data is drawn at the bottom and
                    // the list opens scrolled there; weight(1f) lets it fill the space above the
                    // input row, and imePadding lifts both above the keyboard.
                    items(resp.data) {
                        UserDialogItem(it, onNavigate)
                    }
                }
                Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Spacer(Modifier.width(8.dp))
                    OutlinedTextField(
                        state.text,
                        onText,
                        Modifier.weight(1f),
                        placeholder = { Text(stringResource(R.string.text_message)) },
                        maxLines = 1
                    )
                    // Send is disabled only for empty text; text made only of spaces still enables
                    // it.
                    IconButton(onSend, enabled = state.text.isNotEmpty()) {
                        Icon(Icons.AutoMirrored.Rounded.Send, null)
                    }
                }
            }
        else -> Unit
    }
}

@Composable
private fun AllUserDialogs(
    response: Response<List<Dialog>, Throwable>,
    onBack: () -> Unit,
    onSelect: (Long, String) -> Unit,
    onText: (String) -> Unit,
    padding: PaddingValues
) {
    // Unlike the conversation view, the list gets the Scaffold padding unchanged on every side.
    when (val r = response) {
        Response.Loading -> LoadingScreen()
        is Response.Error -> ErrorScreen(onBack)
        is Response.Success -> LazyColumn(contentPadding = padding) {
            items(r.data) {
                AllUserDialogItem(it, onSelect, onText)
            }
        }
        else -> Unit
    }
}

@Composable
private fun DialogRemoveUserDialog(text: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // text is formatted into the confirmation string; the buttons only call the given callbacks,
    // so closing after deletion depends on what deleteDialog does to the state.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onConfirm) {
                Text(stringResource(R.string.text_delete))
            }
        },
        dismissButton = {
            TextButton(onDismiss) {
                Text(stringResource(R.string.text_cancel))
            }
        },
        text = {
            Text(stringResource(R.string.text_sure_to_delete_dialog, text), style = MaterialTheme.typography.bodyLarge)
        }
    )
}

@Composable
private fun DialogToggleFriend(inFriends: Boolean, onEvent: (ContentDetailEvent) -> Unit) {
    // Dismissing and Cancel both send ShowDialogToggleFriend, the same event that opened the
    // dialog; only Confirm sends ToggleFriend, and the title and body strings follow inFriends.
    AlertDialog(
        { onEvent(ContentDetailEvent.User.ShowDialogToggleFriend) },
        title = {
            Text(
                stringResource(
                    if (inFriends) R.string.text_remove_friend
                    else R.string.text_add_friend
                )
            )
        },
        confirmButton = {
            TextButton({ onEvent(ContentDetailEvent.User.ToggleFriend) }) {
                Text(stringResource(R.string.text_confirm))
            }
        },
        dismissButton = {
            TextButton({ onEvent(ContentDetailEvent.User.ShowDialogToggleFriend) }) {
                Text(stringResource(R.string.text_cancel))
            }
        },
        text = {
            Text(
                stringResource(
                    if (inFriends) R.string.text_confirm_remove_friend
                    else R.string.text_confirm_add_friend
                ), style = MaterialTheme.typography.bodyLarge
            )
        }
    )
}
