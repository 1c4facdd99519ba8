/*
 * Turns the site's REST and GraphQL answers into the app's UI models. Each call fetches through
 * Network and maps DTOs with the private helpers below: image paths become absolute URLs,
 * timestamps are formatted with Russian month names, and a missing Russian name falls back to the
 * original one. The manga and user loads start their side requests with async inside
 * coroutineScope, so one failure cancels the rest and propagates to the caller. Paged lists are
 * returned as Flows built by paged and are not fetched until they are collected. The toggles take
 * the current state and call the opposite endpoint.
 */
package org.cyvolor.shikiapp.network

import androidx.paging.PagingData
import com.apollographql.apollo.exception.ApolloHttpException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.cyvolor.shikiapp.R
import org.cyvolor.shikiapp.generated.UserRatesQuery
import org.cyvolor.shikiapp.generated.type.SortOrderEnum
import org.cyvolor.shikiapp.generated.type.UserRateOrderFieldEnum
import org.cyvolor.shikiapp.generated.type.UserRateOrderInputType
import org.cyvolor.shikiapp.generated.type.UserRateTargetTypeEnum
import org.cyvolor.shikiapp.models.data.ClubImages
import org.cyvolor.shikiapp.models.data.Link
import org.cyvolor.shikiapp.models.data.Publisher
import org.cyvolor.shikiapp.models.data.StatItem
import org.cyvolor.shikiapp.models.data.Statistic
import org.cyvolor.shikiapp.models.data.UserBasic
import org.cyvolor.shikiapp.models.states.NewRateState
import org.cyvolor.shikiapp.models.ui.Character
import org.cyvolor.shikiapp.models.ui.Club
import org.cyvolor.shikiapp.models.ui.Manga
import org.cyvolor.shikiapp.models.ui.Related
import org.cyvolor.shikiapp.models.ui.User
import org.cyvolor.shikiapp.models.ui.UserRate
import org.cyvolor.shikiapp.models.ui.list.BasicContent
import org.cyvolor.shikiapp.models.ui.list.Comment
import org.cyvolor.shikiapp.models.ui.list.Content
import org.cyvolor.shikiapp.models.ui.list.Dialog
import org.cyvolor.shikiapp.models.ui.list.History
import org.cyvolor.shikiapp.models.ui.list.News
import org.cyvolor.shikiapp.models.ui.list.Profile
import org.cyvolor.shikiapp.utils.Preferences
import org.cyvolor.shikiapp.utils.enums.ClubMenu
import org.cyvolor.shikiapp.utils.enums.FavouriteTab
import org.cyvolor.shikiapp.utils.enums.Kind
import org.cyvolor.shikiapp.utils.enums.LinkedType
import org.cyvolor.shikiapp.utils.enums.WatchStatus
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The server refused a user's lists: the profile keeps them closed. */
class NoAccessException : Exception()

/** What the view models ask of the site, mapped into the app's models. */
object Repository {
    /**
     * userRates keeps requesting pages of this size until one comes back shorter.
     */
    private const val RATES_LIMIT = 50

    /** The roles of a title's authors, the persons shown first. */
    private val AUTHOR_ROLES = setOf("Original Creator", "Story & Art", "Story", "Art")

    /**
     * Goes through Network on every use, so a change of server is picked up without restarting.
     */
    private val api get() = Network.api

    /**
     * Both formats spell the month by its Russian name; date() falls back to the raw string when
     * parsing fails.
     */
    private val dateFormat = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.forLanguageTag("ru"))
    private val timeFormat = DateTimeFormatter.ofPattern("d MMMM yyyy, HH:mm", Locale.forLanguageTag("ru"))

    fun news(): Flow<PagingData<News>> = paged { page, limit ->
        api.news(page, limit).map {
            // The picture comes from the linked entry, so a topic with nothing linked gets a null
            // image.
            News(it.id, url(it.linked?.image?.original), it.topicTitle, date(it.createdAt), it.user.nickname)
        }
    }

    fun comments(id: Long, type: String): Flow<PagingData<Comment>> = paged { page, limit ->
        api.comments(id, type, page, limit).map {
            Comment(it.id, it.userId, it.user.nickname, url(it.user.avatar), it.body, date(it.createdAt, timeFormat))
        }
    }

    /**
     * Also returns the comments flow, which fetches nothing until collected.
     */
    suspend fun character(id: Int): Character {
        val character = api.character(id)
        // The character's works are listed anime first, then manga, with the character's role as
        // the relation text; a missing role becomes "".
        val related = character.animes.map { it.related(it.role.orEmpty(), LinkedType.ANIME) } +
                character.mangas.map { it.related(it.role.orEmpty(), LinkedType.MANGA) }
        return Character(
            character.id,
            character.russian,
            character.japanese,
            character.altname,
            url(character.image?.original),
            character.description.orEmpty(),
            character.favoured == true,
            related,
            related.groupBy { it.relationText },
            character.seyu.map { it.profile() },
            comments(id.toLong(), "Character")
        )
    }

    /**
     * If any of the six requests fails, coroutineScope cancels the others and rethrows.
     */
    suspend fun manga(id: Int): Manga = coroutineScope {
        // The five side requests run in parallel while the main title request runs in this
        // coroutine.
        val roles = async { api.roles(id) }
        val similar = async { api.similar(id) }
        val related = async { api.related(id) }
        val franchise = async { api.franchise(id) }
        val links = async { api.externalLinks(id) }
        val manga = api.manga(id)
        val kind = Kind.of(manga.kind)
        // Awaiting the same Deferred twice returns the one result, so the roles are fetched only
        // once.
        val characters = roles.await().filter { it.character != null }
        val persons = roles.await().filter { it.person != null }
        // Sorted by date ascending; the chronology is the subset whose kind links to manga, while
        // the franchise keeps every node.
        val nodes = franchise.await().nodes.sortedBy { it.date }.map {
            Content(it.id, it.name, url(it.imageUrl), Kind.of(it.kind), it.year?.toString(), null, null)
        }
        Manga(
            manga.id,
            manga.russian ?: manga.name,
            url(manga.image?.original),
            kind,
            if (kind.isRanobe) R.string.text_ranobe else R.string.text_manga,
            kind.title,
            manga.status.orEmpty(),
            manga.airedOn,
            manga.releasedOn,
            manga.status == "ongoing",
            manga.publishers?.firstOrNull()?.let { Publisher(it.id, it.name) },
            manga.volumes.toString(),
            manga.chapters.toString(),
            manga.score ?: "0",
            manga.genres?.map { it.russian },
            manga.description.orEmpty(),
            related.await().mapNotNull {
                // Prefers the Russian relation name; an entry with neither anime nor manga maps to
                // null, and mapNotNull drops it.
                val relation = it.relationRussian ?: it.relation.orEmpty()
                it.anime?.related(relation, LinkedType.ANIME) ?: it.manga?.related(relation, LinkedType.MANGA)
            },
            nodes.filter { it.kind.linkedType == LinkedType.MANGA },
            nodes,
            characters.filter { "Main" in it.roles }.map { it.character!!.profile(it.rolesRussian) },
            characters.map { it.character!!.profile(it.rolesRussian) },
            persons.filter { role -> role.roles.any { it in AUTHOR_ROLES } }.map { it.person!!.profile(it.rolesRussian) },
            persons.map { it.person!!.profile(it.rolesRussian) },
            similar.await().map { it.basic() },
            listOf(
                Statistic("Оценки", manga.ratesScoresStats.orEmpty().map { StatItem(it.name, it.value) }),
                Statistic("В списках", manga.ratesStatusesStats.orEmpty().map { StatItem(it.name, it.value) })
            ),
            links.await().map { Link(it.kind.replace('_', ' ').replaceFirstChar(Char::uppercase), it.url) },
            manga.userRate?.let {
                // Numbers become strings for the edit form. A raw status matches the WatchStatus
                // entry with the same name, ignoring case; with no match it is null.
                NewRateState(
                    it.id.toString(),
                    it.status,
                    WatchStatus.entries.firstOrNull { status -> status.name.equals(it.status, true) },
                    it.episodes.toString(),
                    it.chapters.toString(),
                    it.volumes.toString(),
                    it.score.toString(),
                    it.rewatches.toString(),
                    it.text.orEmpty()
                )
            },
            manga.favoured == true,
            comments(id.toLong(), "Manga")
        )
    }

    /** linkedType: "Character", "Manga", "Ranobe", ...; favoured: the current state, which is undone. */
    suspend fun toggleFavourite(linkedType: String, id: Int, favoured: Boolean) {
        // The existing favoured state chooses the call: true removes, false adds.
        if (favoured) api.removeFavourite(linkedType, id) else api.addFavourite(linkedType, id)
    }

    /** The club, and whether the signed-in user is a member. */
    suspend fun club(id: Long): Pair<Club, Boolean> {
        // The member, image and linked-club lists are separate paged flows that load only when
        // collected.
        val club = api.club(id)
        return Club(
            club.id,
            club.name,
            url(club.logo?.original),
            club.description.orEmpty(),
            paged { page, limit -> api.clubMembers(id, page, limit).map { it.basic() } },
            paged { page, limit -> api.clubImages(id, page, limit).map { ClubImages(absolute(it.originalUrl), absolute(it.mainUrl)) } },
            paged { page, limit -> api.clubClubs(id, page, limit).map { it.basic() } },
            comments(id, "Club")
        ) to (club.userRole != null)
    }

    /**
     * Members and images have their own flows on Club, so those two menus get an empty list here.
     */
    fun clubContent(id: Long, menu: ClubMenu): Flow<PagingData<BasicContent>> {
        val content = when (menu) {
            ClubMenu.ANIME -> "animes"
            ClubMenu.MANGA -> "mangas"
            ClubMenu.RANOBE -> "ranobe"
            ClubMenu.CHARACTERS -> "characters"
            ClubMenu.MEMBERS, ClubMenu.IMAGES -> return flowOf(PagingData.empty())
        }
        return paged { page, limit -> api.clubContent(id, content, page, limit).map { it.basic() } }
    }

    suspend fun joinClub(id: Long) = api.joinClub(id)

    suspend fun leaveClub(id: Long) = api.leaveClub(id)

    /**
     * Clubs and favourites load in parallel with the profile itself.
     */
    suspend fun user(id: Long): User = coroutineScope {
        val clubs = async { api.userClubs(id) }
        val favourites = async { api.favourites(id) }
        val user = api.user(id.toString())
        // A missing stats block gives an empty map, so both statistics still appear, just with no
        // items.
        val statuses = user.stats?.statuses.orEmpty()
        val favoured = favourites.await()
        User(
            user.id,
            user.nickname,
            url(user.avatar),
            user.lastOnline,
            user.about.orEmpty(),
            user.inFriends == true,
            listOf("anime" to "Аниме", "manga" to "Манга").map { (key, title) ->
                Statistic(title, statuses[key].orEmpty().map { StatItem(it.name, it.value) })
            },
            clubs.await().map { it.basic() },
            mapOf(
                FavouriteTab.ANIME to favoured.animes.map { it.basic() },
                FavouriteTab.MANGA to favoured.mangas.map { it.basic() },
                FavouriteTab.RANOBE to favoured.ranobe.map { it.basic() },
                FavouriteTab.CHARACTERS to favoured.characters.map { it.basic() },
                FavouriteTab.PEOPLE to favoured.people.map { it.basic() }
            ),
            paged { page, limit -> api.friends(id, page, limit).map { it.basic() } },
            paged { page, limit ->
                api.history(id, page, limit).map {
                    // A history entry without a target has neither content nor kind, which leaves
                    // it unclickable on screen.
                    History(
                        it.id,
                        it.description,
                        date(it.createdAt),
                        it.target?.let { target -> BasicContent(target.id, target.russian ?: target.name, url(target.image?.original)) },
                        it.target?.let { target -> Kind.of(target.kind) }
                    )
                }
            },
            comments(id, "User")
        )
    }

    /** inFriends: the current state, which is undone. */
    suspend fun toggleFriend(id: Long, inFriends: Boolean) {
        // True removes the friend; false adds them.
        if (inFriends) api.removeFriend(id) else api.addFriend(id)
    }

    /** The signed-in user's dialogs: each partner with the last message. */
    suspend fun dialogs(): List<Dialog> = api.dialogs().map {
        // The partner is the target user, not necessarily the sender of the last message.
        Dialog(it.message.id, it.targetUser.id, it.targetUser.nickname, url(it.targetUser.avatar), it.message.body, date(it.message.createdAt, timeFormat))
    }

    /** The conversation with partner (a nickname), newest message first. */
    suspend fun messages(partner: String): List<Dialog> = api.messages(partner).map { it.dialog() }

    /**
     * First resolves the nickname to an id with a profile request, because the message body needs
     * a numeric recipient; the sender is the stored user id.
     */
    suspend fun sendMessage(partner: String, text: String) {
        val to = api.user(partner).id
        api.sendMessage(MessageBody(NewMessage(text, Preferences.userId, to)))
    }

    suspend fun deleteDialog(userId: Long) = api.deleteDialog(userId)

    /** All the user's entries of one list type, every status; NoAccessException if the lists are closed. */
    suspend fun userRates(userId: Long, type: LinkedType): List<UserRate> {
        // Pages are ordered newest update first. For example, 120 entries arrive as 50, 50 and 20,
        // and the loop stops after the third page; exactly 100 entries take a third request that
        // returns none.
        val rates = mutableListOf<UserRate>()
        var page = 1
        do {
            val response = Network.apollo.query(
                UserRatesQuery(
                    userId.toString(),
                    page,
                    RATES_LIMIT,
                    if (type == LinkedType.ANIME) UserRateTargetTypeEnum.Anime else UserRateTargetTypeEnum.Manga,
                    null,
                    UserRateOrderInputType(UserRateOrderFieldEnum.updated_at, SortOrderEnum.desc)
                )
            ).execute()
            // A non-HTTP failure has no status code, so this is false; such failures surface from
            // dataOrThrow instead.
            val refused = (response.exception as? ApolloHttpException)?.statusCode.let { it == 401 || it == 403 }
            // GraphQL errors in an otherwise successful answer are also treated as closed lists.
            if (refused || !response.errors.isNullOrEmpty()) throw NoAccessException()
            val list = response.dataOrThrow().userRates.filterNotNull()
            list.mapTo(rates) { it.userRate() }
            page++
        } while (list.size == RATES_LIMIT)
        return rates
    }

    suspend fun createRate(targetId: Int, type: LinkedType, rate: NewRateState) {
        // Ranobe is rated under "Manga", since only LinkedType.ANIME maps to "Anime".
        api.createRate(RateBody(rate.fields(Preferences.userId, targetId, if (type == LinkedType.ANIME) "Anime" else "Manga")))
    }

    /**
     * Sends no user, target or type, so Gson leaves them out and only the editable fields change.
     */
    suspend fun updateRate(id: String, rate: NewRateState) = api.updateRate(id, RateBody(rate.fields()))

    suspend fun deleteRate(id: String) = api.deleteRate(id)

    suspend fun incrementRate(id: Long) = api.incrementRate(id)

    /** The server's paths ("/images/…") made absolute with Preferences.server. */
    private fun absolute(path: String): String = if (path.startsWith("http")) path else Preferences.server.trimEnd('/') + path

    /**
     * A null path stays null, so a missing image reaches AsyncImage as a null model.
     */
    private fun url(path: String?): String? = path?.let(::absolute)

    /**
     * An unparsable timestamp is shown as the raw string rather than failing the whole list.
     */
    private fun date(value: String, format: DateTimeFormatter = dateFormat): String =
        runCatching { OffsetDateTime.parse(value).format(format) }.getOrDefault(value)

    /**
     * Keeps only the year part of airedOn, e.g. the first four characters "2019" of a "2019-…"
     * date.
     */
    private fun TitleDto.related(relation: String, type: LinkedType) =
        Related(id, russian ?: name, url(image?.original), relation, Kind.of(kind, type), airedOn?.take(4), score, status, type)

    /**
     * Several roles are joined with ", " into one line; with no roles the line is null and hidden.
     */
    private fun NamedDto.profile(roles: List<String>? = null) =
        Profile(id, russian ?: name, url(image?.original), roles?.joinToString())

    private fun NamedDto.basic() = BasicContent(id, russian ?: name, url(image?.original))

    private fun FavouriteDto.basic() = BasicContent(id, russian ?: name, url(image))

    private fun ClubDto.basic() = BasicContent(id.toInt(), name, url(logo?.original))

    private fun UserDto.basic() = UserBasic(id, nickname, url(avatar))

    private fun MessageDto.dialog() = Dialog(id, from.id, from.nickname, url(from.avatar), body, date(createdAt, timeFormat))

    /**
     * Form text that is blank or not a number is sent as 0, e.g. "" becomes 0 and "12" becomes 12.
     */
    private fun NewRateState.fields(userId: Long? = null, targetId: Int? = null, targetType: String? = null) = RateFields(
        userId,
        targetId,
        targetType,
        status,
        score.toIntOrNull() ?: 0,
        episodes.toIntOrNull() ?: 0,
        chapters.toIntOrNull() ?: 0,
        volumes.toIntOrNull() ?: 0,
        rewatches.toIntOrNull() ?: 0,
        text
    )

    /**
     * An entry is read as anime when anime is set and as manga otherwise. When neither is set, the
     * target id falls back to 0, the title to "", the poster to null and the totals to "0".
     */
    private fun UserRatesQuery.Data.UserRate.userRate(): UserRate {
        val anime = anime
        val manga = manga
        return UserRate(
            id.toLong(),
            (anime?.id ?: manga?.id)?.toInt() ?: 0,
            anime?.let { it.russian ?: it.name } ?: manga?.let { it.russian ?: it.name }.orEmpty(),
            url(anime?.poster?.mainUrl ?: manga?.poster?.mainUrl),
            if (anime != null) Kind.of(anime.kind?.rawValue, LinkedType.ANIME).title else Kind.of(manga?.kind?.rawValue).title,
            status.rawValue,
            score,
            score.toString(),
            episodes,
            chapters,
            volumes,
            rewatches,
            text,
            anime?.episodes?.toString() ?: "0",
            manga?.chapters?.toString() ?: "0",
            updatedAt.toString()
        )
    }
}
