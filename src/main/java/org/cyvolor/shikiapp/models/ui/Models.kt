/*
 * Defines the models the detail and list screens display, as loaded through Repository. Many
 * numbers arrive as display strings and kinds as string resource ids. Anything that can grow long,
 * such as comments, members, friends and history, arrives as a Flow of PagingData that is
 * collected separately from the rest. Manga also carries its list entry, if any, as a NewRateState
 * for the rate editor.
 */
package org.cyvolor.shikiapp.models.ui

import androidx.annotation.StringRes
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import org.cyvolor.shikiapp.models.data.ClubImages
import org.cyvolor.shikiapp.models.data.Link
import org.cyvolor.shikiapp.models.data.Publisher
import org.cyvolor.shikiapp.models.data.Statistic
import org.cyvolor.shikiapp.models.data.UserBasic
import org.cyvolor.shikiapp.models.states.NewRateState
import org.cyvolor.shikiapp.models.ui.list.BasicContent
import org.cyvolor.shikiapp.models.ui.list.Comment
import org.cyvolor.shikiapp.models.ui.list.Content
import org.cyvolor.shikiapp.models.ui.list.History
import org.cyvolor.shikiapp.models.ui.list.Profile
import org.cyvolor.shikiapp.utils.enums.FavouriteTab
import org.cyvolor.shikiapp.utils.enums.Kind
import org.cyvolor.shikiapp.utils.enums.LinkedType

/**
 * linkedType tells which kind of content id refers to, and kind gives the title's format. season,
 * score and status may be absent.
 */
data class Related(
    val id: Int,
    val title: String,
    val poster: String?,
    val relationText: String,
    val kind: Kind,
    val season: String?,
    val score: String?,
    val status: String?,
    val linkedType: LinkedType
)

data class Character(
    val id: Int,
    val russian: String?,
    val japanese: String?,
    val altName: String?,
    val poster: String?,
    val description: String,
    val favoured: Boolean,
    val relatedList: List<Related>,
    /** The related titles grouped by their relation, one RelatedFull page each. */
    val relatedMap: Map<String, List<Related>>,
    val seyu: List<Profile>,
    val comments: Flow<PagingData<Comment>>
)

/**
 * kindTitle and kindString are both resource ids for the kind. Characters and persons each come in
 * two lists, a main one and a full one. favoured is flipped in place by MangaViewModel once a
 * favourite toggle succeeds.
 */
data class Manga(
    val id: Int,
    val title: String,
    val poster: String?,
    val kindEnum: Kind,
    @StringRes val kindTitle: Int,
    @StringRes val kindString: Int,
    val status: String,
    val airedOn: String?,
    val releasedOn: String?,
    val isOngoing: Boolean,
    val publisher: Publisher?,
    val volumes: String,
    val chapters: String,
    val score: String,
    val genres: List<String>?,
    val description: String,
    val related: List<Related>,
    val chronology: List<Content>,
    val franchiseList: List<Content>,
    val charactersMain: List<Profile>,
    val charactersAll: List<Profile>,
    val personMain: List<Profile>,
    val personAll: List<Profile>,
    val similar: List<BasicContent>,
    val stats: List<Statistic>,
    val links: List<Link>,
    val userRate: NewRateState?,
    val favoured: Boolean,
    val comments: Flow<PagingData<Comment>>
)

/**
 * Only the header fields are plain values; members, images, related clubs and comments are each
 * paged.
 */
data class Club(
    val id: Long,
    val name: String,
    val image: String?,
    val description: String,
    val members: Flow<PagingData<UserBasic>>,
    val images: Flow<PagingData<ClubImages>>,
    val clubs: Flow<PagingData<BasicContent>>,
    val comments: Flow<PagingData<Comment>>
)

/**
 * stats, clubs and favourites arrive with the profile, with favourites keyed by FavouriteTab.
 * friends, history and comments are paged.
 */
data class User(
    val id: Long,
    val nickname: String,
    val avatar: String?,
    val lastOnline: String?,
    val about: String,
    val inFriends: Boolean,
    val stats: List<Statistic>,
    val clubs: List<BasicContent>,
    val favourites: Map<FavouriteTab, List<BasicContent>>,
    val friends: Flow<PagingData<UserBasic>>,
    val history: Flow<PagingData<History>>,
    val comments: Flow<PagingData<Comment>>
)

/** An entry of a user's list, anime or manga. */
data class UserRate(
    val id: Long,
    val contentId: Int,
    val title: String,
    val poster: String?,
    @StringRes val kind: Int,
    val status: String?,
    val score: Int,
    val scoreString: String,
    val episodes: Int,
    val chapters: Int,
    val volumes: Int,
    val rewatches: Int,
    val text: String?,
    val fullEpisodes: String,
    val fullChapters: String,
    val updatedAt: String
)
