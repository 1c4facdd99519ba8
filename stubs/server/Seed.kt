package org.cyvolor.shikiapp.stubs

// The stand-in's data, read from stubs/server/seed.json (snake_case keys) and changed in memory.

class Seed(
    val users: List<SUser>,
    val animes: List<STitle>,
    val mangas: List<STitle>,
    val characters: List<SCharacter>,
    val people: List<SPerson>,
    val clubs: List<SClub>,
    val topics: List<STopic>,
    val comments: List<SComment>,
    val userRates: MutableList<SRate>,
    val messages: MutableList<SMessage>
)

/** closedLists: only the user may read their lists. */
class SUser(
    val id: Long,
    val nickname: String,
    val token: String,
    val lastOnline: String,
    val about: String,
    val closedLists: Boolean,
    val friends: MutableList<Long>,
    val favourites: SFavourites,
    val history: List<SHistory>
)

/** Ids per kind; ranobe ids are manga ids. */
class SFavourites(
    val animes: MutableList<Int>,
    val mangas: MutableList<Int>,
    val ranobe: MutableList<Int>,
    val characters: MutableList<Int>,
    val people: MutableList<Int>
)

/** targetType: "Anime" or "Manga", or null for an entry about no title. */
class SHistory(val id: Long, val createdAt: String, val description: String, val targetType: String?, val targetId: Int?)

/** An anime or a manga; the fields from description on are seeded for mangas only. */
class STitle(
    val id: Int,
    val name: String,
    val russian: String?,
    val kind: String,
    val status: String,
    val score: String,
    val episodes: Int,
    val volumes: Int,
    val chapters: Int,
    val airedOn: String?,
    val releasedOn: String?,
    /** Titles with the same value make up one franchise. */
    val franchise: String?,
    val description: String?,
    val genres: List<String>,
    val publishers: List<SPublisher>,
    val roles: List<SRole>,
    val similar: List<Int>,
    val related: List<SRelated>,
    val externalLinks: List<SLink>,
    val ratesScoresStats: List<SStat>,
    val ratesStatusesStats: List<SStat>
)

class SPublisher(val id: Int, val name: String)

class SRole(val characterId: Int?, val personId: Int?, val roles: List<String>, val rolesRussian: List<String>)

class SRelated(val relation: String, val relationRussian: String, val animeId: Int?, val mangaId: Int?)

class SLink(val kind: String, val url: String)

class SStat(val name: String, val value: Int)

class SCharacter(
    val id: Int,
    val name: String,
    val russian: String?,
    val japanese: String?,
    val altname: String?,
    val description: String,
    val seyu: List<Int>,
    val animes: List<SWork>,
    val mangas: List<SWork>
)

class SWork(val id: Int, val role: String)

class SPerson(val id: Int, val name: String, val russian: String?)

/** images: names of the pictures served at /images/<name>.png. */
class SClub(
    val id: Long,
    val name: String,
    val description: String,
    val members: MutableList<Long>,
    val images: List<String>,
    val animes: List<Int>,
    val mangas: List<Int>,
    val ranobe: List<Int>,
    val characters: List<Int>,
    val clubs: List<Long>
)

class STopic(
    val id: Long,
    val forum: String,
    val topicTitle: String,
    val createdAt: String,
    val userId: Long,
    val linkedType: String,
    val linkedId: Int
)

/** commentableType: "Manga", "Character", "Club" or "User". */
class SComment(
    val id: Long,
    val commentableId: Long,
    val commentableType: String,
    val userId: Long,
    val body: String,
    val createdAt: String
)

/** targetType: "Anime" or "Manga"; status: planned, watching, rewatching, completed, on_hold, dropped. */
class SRate(
    val id: Long,
    val userId: Long,
    val targetId: Int,
    val targetType: String,
    var status: String,
    var score: Int,
    var episodes: Int,
    var chapters: Int,
    var volumes: Int,
    var rewatches: Int,
    var text: String?,
    val createdAt: String,
    var updatedAt: String
)

class SMessage(val id: Long, val fromId: Long, val toId: Long, val body: String, val createdAt: String)
