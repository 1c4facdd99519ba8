/*
 * Compose pieces for screen top bars and for the dialog that adds or changes a list entry.
 * CreateRate holds one NewRateState, and RateFields draws fields for the given type. Each field
 * sends a RateEvent that `on` folds back into that state, so the whole dialog redraws from a
 * single value. Saving runs on a composition-bound coroutine and picks create or update by whether
 * userRate was passed. Only after the request succeeds does it call onSaved and then onClose; any
 * other failure shows a toast and leaves the dialog open.
 */
package org.cyvolor.shikiapp.ui.templates

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.Comment
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.cyvolor.shikiapp.R
import org.cyvolor.shikiapp.events.RateEvent
import org.cyvolor.shikiapp.models.states.NewRateState
import org.cyvolor.shikiapp.models.states.on
import org.cyvolor.shikiapp.models.ui.list.Comment
import org.cyvolor.shikiapp.network.Repository
import org.cyvolor.shikiapp.utils.enums.LinkedType
import org.cyvolor.shikiapp.utils.enums.WatchStatus
import org.cyvolor.shikiapp.utils.extensions.toast

/**
 * A back-arrow button whose content description is the literal "back", which the tests use to find
 * back buttons.
 */
@Composable
fun NavigationIcon(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(Icons.AutoMirrored.Rounded.ArrowBack, "back")
    }
}

/**
 * The badge counts the comments loaded so far and is left out while there are none.
 */
@Composable
fun IconComment(comments: LazyPagingItems<Comment>, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        BadgedBox(
            badge = {
                if (comments.itemCount > 0) Badge { Text(comments.itemCount.toString()) }
            }
        ) {
            // The icon's content description comes from a string resource, so it follows the app's
            // language.
            Icon(Icons.AutoMirrored.Rounded.Comment, stringResource(R.string.comments))
        }
    }
}

/**
 * Edits a copy of userRate, or a new planned entry when there is none. Saving creates the entry
 * for a new one and updates it otherwise, then calls onSaved and onClose.
 */
@Composable
fun CreateRate(
    id: Int,
    type: LinkedType,
    userRate: NewRateState?,
    onSaved: () -> Unit,
    onClose: () -> Unit
) {
    // Read here in composition, because the save coroutine needs the context for its toast and
    // can't read composition locals itself.
    val context = LocalContext.current
    // Bound to this dialog's composition, so closing the dialog cancels a save still in flight.
    val scope = rememberCoroutineScope()

    // Keyed on userRate: passing a different entry throws away the edits, while recomposition
    // keeps them. A new entry starts as planned, so confirm is enabled at once.
    var state by remember(userRate) {
        mutableStateOf(userRate ?: NewRateState(status = "planned", statusName = WatchStatus.PLANNED))
    }

    // Each event replaces the state with the result of `on`, applied to whatever the state is at
    // that moment.
    val onEvent: (RateEvent) -> Unit = { state = state.on(it) }

    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            TextButton(
                onClick = {
                    scope.launch {
                        // Order matters: the request runs first, then onSaved, then onClose. If
                        // the request throws, neither callback runs.
                        try {
                            // A new entry is created from the title's id and type. An existing one
                            // is updated by its own id, and id and type go unused.
                            if (userRate == null) Repository.createRate(id, type, state)
                            else Repository.updateRate(userRate.id, state)
                            onSaved()
                            onClose()
                        } catch (e: CancellationException) {
                            // Rethrown so that cancellation ends the coroutine instead of showing
                            // a toast.
                            throw e
                        } catch (e: Exception) {
                            // Any other failure is shown as a toast, and the dialog stays open
                            // with its edits for another try.
                            e.toast(context)
                        }
                    }
                },
                enabled = !state.status.isNullOrEmpty()
            ) { Text(stringResource(R.string.action_confirm)) }
        },
        dismissButton = {
            TextButton(onClick = onClose) { Text(stringResource(R.string.action_cancel)) }
        },
        title = {
            Text(stringResource(if (userRate == null) R.string.text_add_to_list else R.string.text_change))
        },
        text = { RateFields(state, type, onEvent) }
    )
}

/** The rate editor's fields, shown for the given type. */
@Composable
fun RateFields(state: NewRateState, type: LinkedType, onEvent: (RateEvent) -> Unit) {
    // Scrolls because the status chips plus up to seven fields can be taller than the dialog.
    Column(
        Modifier.verticalScroll(rememberScrollState()),
        Arrangement.spacedBy(16.dp),
        Alignment.Start
    ) {
        RateStatus(onEvent, state.statusName, type)

        // Anime shows episodes, and manga shows chapters and volumes. Any other type shows
        // neither.
        if (type == LinkedType.ANIME) RateEpisodes(onEvent, state.episodes)

        if (type == LinkedType.MANGA) {
            RateChapters(onEvent, state.chapters)

            RateVolumes(onEvent, state.volumes)
        }

        // Score, rewatches and comment are shown for every type.
        RateScore(onEvent, state.score)

        RateRewatches(onEvent, state.rewatches, type)

        RateText(onEvent, state.text)
    }
}

/**
 * One chip per WatchStatus, in enum order; the chip equal to statusName is selected, and a null
 * status selects none. Labels come through getWatchStatusTitle, so manga gets its own wording
 * where WatchStatus defines one.
 */
@Composable
fun RateStatus(onEvent: (RateEvent) -> Unit, statusName: WatchStatus?, type: LinkedType) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(R.string.text_status), style = MaterialTheme.typography.titleSmall)

        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            WatchStatus.entries.forEach {
                FilterChip(
                    selected = it == statusName,
                    onClick = { onEvent(RateEvent.Status(it)) },
                    label = { Text(stringResource(type.getWatchStatusTitle(it))) }
                )
            }
        }
    }
}

/**
 * Each number field passes the raw text on in its own event; nothing is parsed here, and the value
 * stays a String.
 */
@Composable
fun RateEpisodes(onEvent: (RateEvent) -> Unit, episodes: String) =
    NumberField(episodes, R.string.text_episodes) { onEvent(RateEvent.Episodes(it)) }

@Composable
fun RateChapters(onEvent: (RateEvent) -> Unit, chapters: String) =
    NumberField(chapters, R.string.text_rate_chapters) { onEvent(RateEvent.Chapters(it)) }

@Composable
fun RateVolumes(onEvent: (RateEvent) -> Unit, volumes: String) =
    NumberField(volumes, R.string.text_volumes) { onEvent(RateEvent.Volumes(it)) }

@Composable
fun RateScore(onEvent: (RateEvent) -> Unit, score: String) =
    NumberField(score, R.string.text_score) { onEvent(RateEvent.Score(it)) }

/**
 * Any type other than anime gets the rereads label.
 */
@Composable
fun RateRewatches(onEvent: (RateEvent) -> Unit, rewatches: String, type: LinkedType) = NumberField(
    rewatches,
    if (type == LinkedType.ANIME) R.string.text_rewatches else R.string.text_rereads
) { onEvent(RateEvent.Rewatches(it)) }

@Composable
fun RateText(onEvent: (RateEvent) -> Unit, text: String) {
    OutlinedTextField(
        value = text,
        onValueChange = { onEvent(RateEvent.Text(it)) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.text_comment)) }
    )
}

/**
 * The number keyboard is only a hint: input is not filtered, so onChange can receive any string.
 * singleLine keeps Enter from adding line breaks.
 */
@Composable
private fun NumberField(value: String, @StringRes label: Int, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(label)) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
    )
}
