/*
 * Declares the site's REST endpoints for Retrofit, together with the JSON shapes they send and
 * return. Retrofit turns each suspend function into an HTTP call against the base URL that Network
 * supplies. Gson maps snake_case keys onto the camelCase properties, so aired_on fills airedOn.
 * Read calls return DTOs, which Repository maps into UI models. Write calls return nothing, so a
 * non-2xx response shows up only as a thrown HttpException. Paired actions such as
 * addFriend/removeFriend share one path and differ only in the HTTP method.
 */
package org.cyvolor.shikiapp.network

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The site's REST calls the app makes. Paths are relative to Preferences.server. */
interface Api {
    /**
     * The fixed forum filter sits in the path; Retrofit appends the page and limit parameters
     * after it.
     */
    @GET("api/topics?forum=news")
    suspend fun news(@Query("page") page: Int, @Query("limit") limit: Int): List<TopicDto>

    /**
     * commentable_type names the owner's kind; Repository passes "Character", "Manga", "Club" or
     * "User" together with that owner's id.
     */
    @GET("api/comments")
    suspend fun comments(
        @Query("commentable_id") id: Long,
        @Query("commentable_type") type: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): List<CommentDto>

    /**
     * Titles and characters use Int ids here, while clubs, users and rates use Long.
     */
    @GET("api/characters/{id}")
    suspend fun character(@Path("id") id: Int): CharacterDto

    @GET("api/mangas/{id}")
    suspend fun manga(@Path("id") id: Int): TitleDto

    /**
     * Each entry carries either a character or a person with its role names; Repository splits the
     * list on which of the two is set.
     */
    @GET("api/mangas/{id}/roles")
    suspend fun roles(@Path("id") id: Int): List<RoleDto>

    @GET("api/mangas/{id}/similar")
    suspend fun similar(@Path("id") id: Int): List<NamedDto>

    @GET("api/mangas/{id}/related")
    suspend fun related(@Path("id") id: Int): List<RelatedDto>

    /**
     * Returns one object whose nodes Repository sorts by date to build the chronology and
     * franchise lists.
     */
    @GET("api/mangas/{id}/franchise")
    suspend fun franchise(@Path("id") id: Int): FranchiseDto

    @GET("api/mangas/{id}/external_links")
    suspend fun externalLinks(@Path("id") id: Int): List<LinkDto>

    /**
     * Same path as removeFavourite: POST adds the entry and DELETE removes it, with the kind given
     * as a path segment.
     */
    @POST("api/favorites/{type}/{id}")
    suspend fun addFavourite(@Path("type") type: String, @Path("id") id: Int)

    @DELETE("api/favorites/{type}/{id}")
    suspend fun removeFavourite(@Path("type") type: String, @Path("id") id: Int)

    @GET("api/clubs/{id}")
    suspend fun club(@Path("id") id: Long): ClubDto

    /**
     * Like every other page/limit call here, this is driven by PageSource, with pages counted from
     * 1.
     */
    @GET("api/clubs/{id}/members")
    suspend fun clubMembers(@Path("id") id: Long, @Query("page") page: Int, @Query("limit") limit: Int): List<UserDto>

    /**
     * Returns image URLs rather than ImageDto objects; Repository makes them absolute one by one.
     */
    @GET("api/clubs/{id}/images")
    suspend fun clubImages(@Path("id") id: Long, @Query("page") page: Int, @Query("limit") limit: Int): List<ClubImageDto>

    /** content: animes, mangas, ranobe or characters. */
    @GET("api/clubs/{id}/{content}")
    suspend fun clubContent(
        @Path("id") id: Long,
        @Path("content") content: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): List<NamedDto>

    /**
     * The clubs linked to a club, paged like its members.
     */
    @GET("api/clubs/{id}/clubs")
    suspend fun clubClubs(@Path("id") id: Long, @Query("page") page: Int, @Query("limit") limit: Int): List<ClubDto>

    /**
     * Join and leave are bodiless POSTs; whether the user is now a member is read back from
     * ClubDto.userRole.
     */
    @POST("api/clubs/{id}/join")
    suspend fun joinClub(@Path("id") id: Long)

    @POST("api/clubs/{id}/leave")
    suspend fun leaveClub(@Path("id") id: Long)

    /** id: the user's id or nickname. */
    @GET("api/users/{id}")
    suspend fun user(@Path("id") id: String): UserDto

    /**
     * Friends are paged, whereas the user's clubs come back in one list.
     */
    @GET("api/users/{id}/friends")
    suspend fun friends(@Path("id") id: Long, @Query("page") page: Int, @Query("limit") limit: Int): List<UserDto>

    @GET("api/users/{id}/clubs")
    suspend fun userClubs(@Path("id") id: Long): List<ClubDto>

    /**
     * A single object holding the five favourite lists, one per FavouriteTab in Repository.
     */
    @GET("api/users/{id}/favourites")
    suspend fun favourites(@Path("id") id: Long): FavouritesDto

    @GET("api/users/{id}/history")
    suspend fun history(@Path("id") id: Long, @Query("page") page: Int, @Query("limit") limit: Int): List<HistoryDto>

    /**
     * POST adds the friend and DELETE removes them, on the same path.
     */
    @POST("api/friends/{id}")
    suspend fun addFriend(@Path("id") id: Long)

    @DELETE("api/friends/{id}")
    suspend fun removeFriend(@Path("id") id: Long)

    /**
     * Takes no user id: the server answers for whoever the Authorization header names.
     */
    @GET("api/dialogs")
    suspend fun dialogs(): List<DialogDto>

    /** id: the partner's nickname or id; newest message first. */
    @GET("api/dialogs/{id}")
    suspend fun messages(@Path("id") id: String): List<MessageDto>

    /**
     * Deletes by the partner's numeric id, while messages looks a partner up by nickname or id.
     */
    @DELETE("api/dialogs/{id}")
    suspend fun deleteDialog(@Path("id") id: Long)

    /**
     * The sender and recipient travel inside the body, not in the path.
     */
    @POST("api/messages")
    suspend fun sendMessage(@Body body: MessageBody)

    /**
     * Creation needs the user, target and target type in the body; updateRate sends the same shape
     * without them.
     */
    @POST("api/v2/user_rates")
    suspend fun createRate(@Body body: RateBody)

    /**
     * PATCH with the rate id as a string.
     */
    @PATCH("api/v2/user_rates/{id}")
    suspend fun updateRate(@Path("id") id: String, @Body body: RateBody)

    @DELETE("api/v2/user_rates/{id}")
    suspend fun deleteRate(@Path("id") id: String)

    /**
     * This call takes the rate id as a Long, unlike updateRate and deleteRate.
     */
    @POST("api/v2/user_rates/{id}/increment")
    suspend fun incrementRate(@Path("id") id: Long)
}

// The site's JSON (snake_case, read with LOWER_CASE_WITH_UNDERSCORES). Image paths are server-relative.

data class ImageDto(val original: String?)

/** A title, character or person in short: a list entry. */
data class NamedDto(val id: Int, val name: String, val russian: String?, val image: ImageDto?)

/** A manga (full) or a title of a list, with the fields that list gives. */
data class TitleDto(
    val id: Int,
    val name: String,
    val russian: String?,
    val image: ImageDto?,
    val kind: String?,
    val score: String?,
    val status: String?,
    val airedOn: String?,
    val releasedOn: String?,
    val volumes: Int,
    val chapters: Int,
    val description: String?,
    val favoured: Boolean?,
    val genres: List<GenreDto>?,
    val publishers: List<PublisherDto>?,
    val userRate: RateDto?,
    val ratesScoresStats: List<StatDto>?,
    val ratesStatusesStats: List<StatDto>?,
    /** A character's role in this title (character's works only). */
    val role: String?
)

/**
 * Only the Russian genre name is read.
 */
data class GenreDto(val russian: String)

data class PublisherDto(val id: Int, val name: String)

/**
 * One counted bucket, used for both the score distribution and the list-status counts.
 */
data class StatDto(val name: String, val value: Int)

/**
 * The signed-in user's entry for a title; Repository turns its numbers into strings for the edit
 * form.
 */
data class RateDto(
    val id: Long,
    val status: String,
    val score: Int,
    val episodes: Int,
    val chapters: Int,
    val volumes: Int,
    val rewatches: Int,
    val text: String?
)

/**
 * Repository filters on the English roles (e.g. "Main") but shows rolesRussian.
 */
data class RoleDto(val roles: List<String>, val rolesRussian: List<String>, val character: NamedDto?, val person: NamedDto?)

/**
 * Carries either anime or manga; Repository drops an entry that has neither.
 */
data class RelatedDto(val relation: String?, val relationRussian: String?, val anime: TitleDto?, val manga: TitleDto?)

data class FranchiseDto(val nodes: List<FranchiseNodeDto>)

/**
 * date is used only for ordering nodes; year may be null and is then left out of the card.
 */
data class FranchiseNodeDto(val id: Int, val date: Long, val name: String, val imageUrl: String?, val kind: String?, val year: Int?)

/**
 * kind is a snake_case key that Repository turns into a label, e.g. official_site becomes
 * "Official site".
 */
data class LinkDto(val kind: String, val url: String)

/**
 * Unlike NamedDto, a character has no name field, only russian, japanese and altname.
 */
data class CharacterDto(
    val id: Int,
    val russian: String?,
    val japanese: String?,
    val altname: String?,
    val image: ImageDto?,
    val description: String?,
    val favoured: Boolean?,
    val seyu: List<NamedDto>,
    val animes: List<TitleDto>,
    val mangas: List<TitleDto>
)

/**
 * linked is the entry the topic is about; its image becomes the news picture, which is null when
 * nothing is linked.
 */
data class TopicDto(val id: Long, val topicTitle: String, val createdAt: String, val user: UserDto, val linked: NamedDto?)

data class CommentDto(val id: Long, val userId: Long, val body: String, val createdAt: String, val user: UserDto)

/**
 * One shape serves profiles, comment authors, friends and message senders, so fields that only a
 * full profile fills are nullable.
 */
data class UserDto(
    val id: Long,
    val nickname: String,
    val avatar: String?,
    val lastOnline: String?,
    val about: String?,
    val inFriends: Boolean?,
    val stats: UserStatsDto?
)

/** statuses: "anime" and "manga", one count per list status. */
data class UserStatsDto(val statuses: Map<String, List<StatDto>>)

/**
 * image here is a plain path string, not an ImageDto.
 */
data class FavouriteDto(val id: Int, val name: String, val russian: String?, val image: String?)

data class FavouritesDto(
    val animes: List<FavouriteDto>,
    val mangas: List<FavouriteDto>,
    val ranobe: List<FavouriteDto>,
    val characters: List<FavouriteDto>,
    val people: List<FavouriteDto>
)

data class HistoryDto(val id: Long, val createdAt: String, val description: String, val target: TitleDto?)

/**
 * A non-null userRole is what Repository reads as the signed-in user being a member.
 */
data class ClubDto(val id: Long, val name: String, val logo: ImageDto?, val description: String?, val userRole: String?)

/**
 * Both URLs are made absolute separately: one for the full image, one for the preview.
 */
data class ClubImageDto(val originalUrl: String, val mainUrl: String)

data class MessageDto(val id: Long, val body: String, val createdAt: String, val from: UserDto)

/**
 * One conversation: the partner and the latest message.
 */
data class DialogDto(val targetUser: UserDto, val message: MessageDto)

/**
 * Wraps the message under a "message" key, as the endpoint expects.
 */
data class MessageBody(val message: NewMessage)

/**
 * kind defaults to "Private". A null fromId is left out of the JSON because the Gson instance in
 * Network does not serialize nulls.
 */
data class NewMessage(val body: String, val fromId: Long?, val toId: Long, val kind: String = "Private")

/**
 * Nests the fields under "user_rate"; Gson omits the null creation-only fields when updating.
 */
data class RateBody(val userRate: RateFields)

/** userId, targetId and targetType are sent only when a rate is created. */
data class RateFields(
    val userId: Long?,
    val targetId: Int?,
    val targetType: String?,
    val status: String?,
    val score: Int,
    val episodes: Int,
    val chapters: Int,
    val volumes: Int,
    val rewatches: Int,
    val text: String
)
