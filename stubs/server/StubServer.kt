// Stand-in for the catalogue site's web API, not the site itself (see StubServer below).
package org.cyvolor.shikiapp.stubs

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/**
 * Stands in for the anime/manga catalogue site's web API, which can't be reached from here. It is not
 * the site: it answers only the calls the app makes, in the site's manner (snake_case JSON, page and
 * limit paging, a Bearer token naming a user, 401 without one where the site wants one), from the data
 * of stubs/server/seed.json kept in memory, and applies the changes the app asks for. The GraphQL
 * endpoint knows one operation, UserRates. Posters and pictures are small solid-colour PNGs made here.
 * Runs in-process on a free port: `StubServer.start()`, then point Preferences.server at [url].
 */
class StubServer private constructor(val data: Seed) {
    companion object {
        private val gson: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .serializeNulls()
            .create()

        fun start(): StubServer =
            StubServer(gson.fromJson(File("stubs/server/seed.json").readText(), Seed::class.java)).also { it.http.start() }
    }

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val images = mutableMapOf<String, ByteArray>()

    /**
     * The address is plain http on a loopback port, while the site itself is reached over https.
     */
    val url: String get() = "http://127.0.0.1:${http.address.port}"

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    fun tokenOf(userId: Long): String = data.users.first { it.id == userId }.token

    init {
        http.executor = executor
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                exchange.sendResponseHeaders(500, -1)
            } finally {
                exchange.close()
            }
        }
    }

    // ---- plumbing ----

    private class HttpError(val code: Int, message: String) : Exception(message)

    private class Reply(val code: Int, val body: Any?)

    private class Call(val user: SUser?, val query: Map<String, String>, val body: JsonObject?) {
        fun me(): SUser = user ?: throw HttpError(401, "Вы не авторизованы")
    }

    private class Route(val method: String, path: String, val handle: (Call, List<String>) -> Any?) {
        val regex = Regex(path)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        Regex("/images/([\\w-]+)\\.png").matchEntire(path)?.let { match ->
            val bytes = synchronized(images) { images.getOrPut(match.groupValues[1]) { png(match.groupValues[1]) } }
            exchange.responseHeaders["Content-Type"] = "image/png"
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
            return
        }
        val reply = try {
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val (name, value) = (it.split('=', limit = 2) + "").take(2).map { part -> URLDecoder.decode(part, "UTF-8") }
                name to value
            }
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) null else JsonParser.parseString(text).asJsonObject
            val routes = routes.filter { it.regex.matches(path) }
            if (routes.isEmpty()) throw HttpError(404, "Not found")
            // Requests are never throttled in this stub. The site, by contrast, answers too many
            // requests in a short time with 429.
            val route = routes.firstOrNull { it.method == exchange.requestMethod } ?: throw HttpError(405, "Method not allowed")
            synchronized(data) {
                // A token counts only if it equals a seeded user's fixed string, so it never
                // expires and needs no refresh. The site's OAuth access tokens do expire and must
                // be refreshed. An unknown or missing token leaves the call signed out rather than
                // failing at once.
                val call = Call(data.users.firstOrNull { token != null && it.token == token }, query, body)
                when (val result = route.handle(call, route.regex.matchEntire(path)!!.groupValues.drop(1))) {
                    is Reply -> result
                    else -> Reply(200, result)
                }
            }
        } catch (e: HttpError) {
            Reply(e.code, mapOf("message" to e.message, "code" to e.code))
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.code, -1)
            return
        }
        val bytes = gson.toJson(reply.body).toByteArray()
        exchange.responseHeaders["Content-Type"] = "application/json; charset=utf-8"
        exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** One page of a list when the call asks for one (page from 1, limit up to 100), else all of it. */
    private fun <T> List<T>.page(call: Call): List<T> {
        val limit = call.query["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: return this
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return drop((page - 1) * limit).take(limit)
    }

    private fun JsonObject.value(name: String): JsonElement? = get(name)?.takeUnless { it.isJsonNull }
    private fun JsonObject.string(name: String): String? = value(name)?.asString
    private fun JsonObject.int(name: String): Int? = value(name)?.asInt

    private fun time(value: String) = OffsetDateTime.parse(value).toInstant()

    private fun now(): String = OffsetDateTime.now(ZoneOffset.ofHours(3)).truncatedTo(ChronoUnit.SECONDS)
        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    private fun notFound(): Nothing = throw HttpError(404, "Не найдено")

    // ---- lookups and the site's JSON shapes ----

    private fun user(key: String): SUser =
        data.users.firstOrNull { it.id.toString() == key || it.nickname == key } ?: notFound()

    private fun user(id: Long): SUser = data.users.firstOrNull { it.id == id } ?: notFound()
    private fun anime(id: Int): STitle = data.animes.firstOrNull { it.id == id } ?: notFound()
    private fun manga(id: Int): STitle = data.mangas.firstOrNull { it.id == id } ?: notFound()
    private fun character(id: Int): SCharacter = data.characters.firstOrNull { it.id == id } ?: notFound()
    private fun person(id: Int): SPerson = data.people.firstOrNull { it.id == id } ?: notFound()
    private fun club(id: Long): SClub = data.clubs.firstOrNull { it.id == id } ?: notFound()

    /**
     * Both keys point to the same generated picture, and there are only these two. The site's
     * image objects also carry smaller sizes such as x96 and x48.
     */
    private fun image(type: String, id: Number) =
        mapOf("original" to "/images/${type}_$id.png", "preview" to "/images/${type}_$id.png")

    /**
     * Only id, nickname and avatar are given here. The site's user object has more fields, such as
     * an image map in several sizes.
     */
    private fun userJson(user: SUser) =
        mapOf("id" to user.id, "nickname" to user.nickname, "avatar" to "/images/user_${user.id}.png")

    private fun titleJson(title: STitle, type: String): Map<String, Any?> = mapOf(
        "id" to title.id,
        "name" to title.name,
        "russian" to title.russian,
        "image" to image(type, title.id),
        "url" to "/${type}s/${title.id}",
        "kind" to title.kind,
        "score" to title.score,
        "status" to title.status,
        "aired_on" to title.airedOn,
        "released_on" to title.releasedOn
    ) + if (type == "anime") mapOf("episodes" to title.episodes)
    else mapOf("volumes" to title.volumes, "chapters" to title.chapters)

    private fun animeJson(id: Int) = titleJson(anime(id), "anime")
    private fun mangaJson(id: Int) = titleJson(manga(id), "manga")

    private fun characterJson(id: Int) = character(id).let {
        mapOf("id" to it.id, "name" to it.name, "russian" to it.russian, "image" to image("character", it.id), "url" to "/characters/${it.id}")
    }

    private fun personJson(id: Int) = person(id).let {
        mapOf("id" to it.id, "name" to it.name, "russian" to it.russian, "image" to image("person", it.id), "url" to "/people/${it.id}")
    }

    private fun clubJson(club: SClub) =
        mapOf("id" to club.id, "name" to club.name, "logo" to mapOf("original" to "/images/club_${club.id}.png", "main" to "/images/club_${club.id}.png"))

    private fun rateJson(rate: SRate) = mapOf(
        "id" to rate.id, "user_id" to rate.userId, "target_id" to rate.targetId, "target_type" to rate.targetType,
        "score" to rate.score, "status" to rate.status, "rewatches" to rate.rewatches, "episodes" to rate.episodes,
        "volumes" to rate.volumes, "chapters" to rate.chapters, "text" to rate.text,
        "created_at" to rate.createdAt, "updated_at" to rate.updatedAt
    )

    /**
     * Every message comes out as "Private" and already read. The site reports each message's real
     * read state and also has other kinds of messages, such as notifications.
     */
    private fun messageJson(message: SMessage) = mapOf(
        "id" to message.id, "kind" to "Private", "read" to true, "body" to message.body, "created_at" to message.createdAt,
        "from" to userJson(user(message.fromId)), "to" to userJson(user(message.toId))
    )

    private fun statusNames(type: String) = linkedMapOf(
        "planned" to "Запланировано",
        "watching" to if (type == "Anime") "Смотрю" else "Читаю",
        "rewatching" to if (type == "Anime") "Пересматриваю" else "Перечитываю",
        "completed" to if (type == "Anime") "Просмотрено" else "Прочитано",
        "on_hold" to "Отложено",
        "dropped" to "Брошено"
    )

    // ---- routes ----

    private val routes = listOf(
        Route("GET", "/api/topics") { call, _ -> topics(call) },
        Route("GET", "/api/comments") { call, _ -> comments(call) },
        Route("GET", "/api/characters/(\\d+)") { call, p -> character(call, p[0].toInt()) },
        Route("GET", "/api/mangas/(\\d+)") { call, p -> manga(call, p[0].toInt()) },
        Route("GET", "/api/mangas/(\\d+)/roles") { _, p -> roles(p[0].toInt()) },
        Route("GET", "/api/mangas/(\\d+)/similar") { _, p -> manga(p[0].toInt()).similar.map { mangaJson(it) } },
        Route("GET", "/api/mangas/(\\d+)/related") { _, p -> related(p[0].toInt()) },
        Route("GET", "/api/mangas/(\\d+)/franchise") { _, p -> franchise(p[0].toInt()) },
        Route("GET", "/api/mangas/(\\d+)/external_links") { _, p ->
            manga(p[0].toInt()).externalLinks.mapIndexed { i, link -> mapOf("id" to i + 1, "kind" to link.kind, "url" to link.url) }
        },
        Route("POST", "/api/favorites/(\\w+)/(\\d+)") { call, p -> favourite(call, p[0], p[1].toInt(), true) },
        Route("DELETE", "/api/favorites/(\\w+)/(\\d+)") { call, p -> favourite(call, p[0], p[1].toInt(), false) },
        Route("GET", "/api/clubs/(\\d+)") { call, p ->
            club(p[0].toLong()).let { club ->
                clubJson(club) + mapOf(
                    "description" to club.description,
                    "user_role" to call.user?.takeIf { it.id in club.members }?.let { "member" }
                )
            }
        },
        Route("GET", "/api/clubs/(\\d+)/members") { call, p -> club(p[0].toLong()).members.page(call).map { userJson(user(it)) } },
        Route("GET", "/api/clubs/(\\d+)/images") { call, p ->
            club(p[0].toLong()).images.page(call).map {
                mapOf("original_url" to "/images/$it.png", "main_url" to "/images/$it.png", "preview_url" to "/images/$it.png")
            }
        },
        Route("GET", "/api/clubs/(\\d+)/animes") { call, p -> club(p[0].toLong()).animes.page(call).map { animeJson(it) } },
        Route("GET", "/api/clubs/(\\d+)/mangas") { call, p -> club(p[0].toLong()).mangas.page(call).map { mangaJson(it) } },
        Route("GET", "/api/clubs/(\\d+)/ranobe") { call, p -> club(p[0].toLong()).ranobe.page(call).map { mangaJson(it) } },
        Route("GET", "/api/clubs/(\\d+)/characters") { call, p -> club(p[0].toLong()).characters.page(call).map { characterJson(it) } },
        Route("GET", "/api/clubs/(\\d+)/clubs") { call, p -> club(p[0].toLong()).clubs.page(call).map { clubJson(club(it)) } },
        Route("POST", "/api/clubs/(\\d+)/join") { call, p ->
            club(p[0].toLong()).members.let { members -> call.me().id.let { if (it !in members) members += it } }
            mapOf<String, Any>()
        },
        Route("POST", "/api/clubs/(\\d+)/leave") { call, p ->
            club(p[0].toLong()).members.remove(call.me().id)
            mapOf<String, Any>()
        },
        Route("GET", "/api/users/([^/]+)") { call, p -> userInfo(call, user(p[0])) },
        Route("GET", "/api/users/([^/]+)/friends") { call, p -> user(p[0]).friends.page(call).map { userJson(user(it)) } },
        Route("GET", "/api/users/([^/]+)/clubs") { _, p -> user(p[0]).let { user -> data.clubs.filter { user.id in it.members }.map { clubJson(it) } } },
        Route("GET", "/api/users/([^/]+)/favourites") { _, p -> favourites(user(p[0])) },
        Route("GET", "/api/users/([^/]+)/history") { call, p -> history(call, user(p[0])) },
        Route("POST", "/api/friends/(\\d+)") { call, p ->
            val me = call.me()
            val friend = user(p[0].toLong())
            if (friend.id == me.id) throw HttpError(422, "Нельзя добавить в друзья себя")
            if (friend.id !in me.friends) me.friends += friend.id
            mapOf("notice" to "${friend.nickname} добавлен в друзья")
        },
        Route("DELETE", "/api/friends/(\\d+)") { call, p ->
            val friend = user(p[0].toLong())
            call.me().friends.remove(friend.id)
            mapOf("notice" to "${friend.nickname} удалён из друзей")
        },
        Route("GET", "/api/dialogs") { call, _ -> dialogs(call) },
        Route("GET", "/api/dialogs/([^/]+)") { call, p ->
            val me = call.me()
            val partner = user(p[0])
            data.messages.filter { it.between(me.id, partner.id) }.sortedWith(newestFirst).page(call).map { messageJson(it) }
        },
        Route("DELETE", "/api/dialogs/([^/]+)") { call, p ->
            val me = call.me()
            val partner = user(p[0])
            data.messages.removeAll { it.between(me.id, partner.id) }
            mapOf("notice" to "Переписка удалена")
        },
        Route("POST", "/api/messages") { call, _ -> sendMessage(call) },
        Route("POST", "/api/v2/user_rates") { call, _ -> createRate(call) },
        Route("PATCH", "/api/v2/user_rates/(\\d+)") { call, p -> ownRate(call, p[0].toLong()).also { updateRate(it, call.body?.getAsJsonObject("user_rate")) }.let { rateJson(it) } },
        Route("DELETE", "/api/v2/user_rates/(\\d+)") { call, p ->
            data.userRates.remove(ownRate(call, p[0].toLong()))
            Reply(204, null)
        },
        Route("POST", "/api/v2/user_rates/(\\d+)/increment") { call, p -> increment(ownRate(call, p[0].toLong())) },
        Route("POST", "/api/graphql") { call, _ -> graphql(call) }
    )

    private val newestFirst = compareByDescending<SMessage> { time(it.createdAt) }.thenByDescending { it.id }

    private fun SMessage.between(a: Long, b: Long) = (fromId == a && toId == b) || (fromId == b && toId == a)

    private fun topics(call: Call): List<Map<String, Any?>> {
        val forum = call.query["forum"]
        return data.topics.filter { forum == null || it.forum == forum }.sortedByDescending { time(it.createdAt) }.page(call).map {
            mapOf(
                "id" to it.id, "topic_title" to it.topicTitle, "created_at" to it.createdAt, "forum" to it.forum,
                "user" to userJson(user(it.userId)), "linked_type" to it.linkedType, "linked_id" to it.linkedId,
                "linked" to if (it.linkedType == "Anime") animeJson(it.linkedId) else mangaJson(it.linkedId)
            )
        }
    }

    private fun comments(call: Call): List<Map<String, Any?>> {
        val id = call.query["commentable_id"]?.toLongOrNull() ?: throw HttpError(422, "commentable_id")
        val type = call.query["commentable_type"] ?: throw HttpError(422, "commentable_type")
        return data.comments.filter { it.commentableId == id && it.commentableType == type }
            .sortedByDescending { time(it.createdAt) }.page(call).map {
                mapOf(
                    "id" to it.id, "user_id" to it.userId, "commentable_id" to it.commentableId,
                    "commentable_type" to it.commentableType, "body" to it.body, "created_at" to it.createdAt,
                    "user" to userJson(user(it.userId))
                )
            }
    }

    private fun character(call: Call, id: Int): Map<String, Any?> {
        val character = character(id)
        return characterJson(id) + mapOf(
            "japanese" to character.japanese,
            "altname" to character.altname,
            "description" to character.description,
            "favoured" to (call.user?.favourites?.characters?.contains(id) == true),
            "seyu" to character.seyu.map { personJson(it) },
            "animes" to character.animes.map { animeJson(it.id) + ("role" to it.role) },
            "mangas" to character.mangas.map { mangaJson(it.id) + ("role" to it.role) }
        )
    }

    private fun manga(call: Call, id: Int): Map<String, Any?> {
        val manga = manga(id)
        val me = call.user
        return mangaJson(id) + mapOf(
            "description" to manga.description,
            "favoured" to (me != null && (id in me.favourites.mangas || id in me.favourites.ranobe)),
            "genres" to manga.genres.map { mapOf("russian" to it) },
            "publishers" to manga.publishers.map { mapOf("id" to it.id, "name" to it.name) },
            "user_rate" to me?.let { data.userRates.firstOrNull { it.userId == me.id && it.targetType == "Manga" && it.targetId == id } }?.let { rateJson(it) },
            "rates_scores_stats" to manga.ratesScoresStats.map { mapOf("name" to it.name, "value" to it.value) },
            "rates_statuses_stats" to manga.ratesStatusesStats.map { mapOf("name" to it.name, "value" to it.value) }
        )
    }

    private fun roles(id: Int) = manga(id).roles.map {
        mapOf(
            "roles" to it.roles, "roles_russian" to it.rolesRussian,
            "character" to it.characterId?.let { c -> characterJson(c) }, "person" to it.personId?.let { p -> personJson(p) }
        )
    }

    private fun related(id: Int) = manga(id).related.map {
        mapOf(
            "relation" to it.relation, "relation_russian" to it.relationRussian,
            "anime" to it.animeId?.let { a -> animeJson(a) }, "manga" to it.mangaId?.let { m -> mangaJson(m) }
        )
    }

    /** The titles sharing the manga's franchise, anime and manga alike; none when it has no franchise. */
    private fun franchise(id: Int): Map<String, Any?> {
        val key = manga(id).franchise
        fun node(title: STitle, type: String) = mapOf(
            "id" to title.id,
            "date" to title.airedOn?.let { LocalDate.parse(it).atStartOfDay().toEpochSecond(ZoneOffset.UTC) },
            "name" to (title.russian ?: title.name),
            "image_url" to "/images/${type}_${title.id}.png",
            "url" to "/${type}s/${title.id}",
            "year" to title.airedOn?.take(4)?.toInt(),
            "kind" to title.kind
        )
        val nodes = if (key == null) emptyList()
        else data.animes.filter { it.franchise == key }.map { node(it, "anime") } + data.mangas.filter { it.franchise == key }.map { node(it, "manga") }
        // "links" is always empty in this stub, so no relations between the franchise's titles are
        // given. The site lists those relations next to the nodes.
        return mapOf("links" to emptyList<Any>(), "nodes" to nodes, "current_id" to id)
    }

    private fun favourite(call: Call, type: String, id: Int, add: Boolean): Map<String, Any> {
        val favourites = call.me().favourites
        val list = when (type) {
            "Anime" -> favourites.animes.also { anime(id) }
            "Manga" -> favourites.mangas.also { manga(id) }
            "Ranobe" -> favourites.ranobe.also { manga(id) }
            "Character" -> favourites.characters.also { character(id) }
            "Person" -> favourites.people.also { person(id) }
            else -> throw HttpError(422, "Неизвестный тип: $type")
        }
        if (!add) list.remove(id) else if (id !in list) list += id
        return mapOf("success" to true, "notice" to if (add) "Добавлено в избранное" else "Удалено из избранного")
    }

    private fun userInfo(call: Call, user: SUser): Map<String, Any?> = userJson(user) + mapOf(
        "last_online" to user.lastOnline,
        "about" to user.about,
        "in_friends" to (call.user?.friends?.contains(user.id) == true),
        "stats" to mapOf("statuses" to listOf("anime" to "Anime", "manga" to "Manga").associate { (key, type) ->
            key to statusNames(type).map { (status, name) ->
                mapOf("name" to name, "value" to data.userRates.count { it.userId == user.id && it.targetType == type && it.status == status })
            }
        })
    )

    private fun favourites(user: SUser): Map<String, Any?> {
        fun entry(json: Map<String, Any?>, type: String) = mapOf(
            "id" to json["id"], "name" to json["name"], "russian" to json["russian"],
            "image" to "/images/${type}_${json["id"]}.png", "url" to json["url"]
        )
        return mapOf(
            "animes" to user.favourites.animes.map { entry(animeJson(it), "anime") },
            "mangas" to user.favourites.mangas.map { entry(mangaJson(it), "manga") },
            "ranobe" to user.favourites.ranobe.map { entry(mangaJson(it), "manga") },
            "characters" to user.favourites.characters.map { entry(characterJson(it), "character") },
            "people" to user.favourites.people.map { entry(personJson(it), "person") }
        )
    }

    private fun history(call: Call, user: SUser) = user.history.sortedByDescending { time(it.createdAt) }.page(call).map {
        mapOf(
            "id" to it.id, "created_at" to it.createdAt, "description" to it.description,
            "target" to it.targetId?.let { id -> if (it.targetType == "Anime") animeJson(id) else mangaJson(id) }
        )
    }

    /** The signed-in user's dialogs: each partner with the last message, newest first. */
    private fun dialogs(call: Call): List<Map<String, Any?>> {
        val me = call.me()
        return data.messages.filter { it.fromId == me.id || it.toId == me.id }
            .groupBy { if (it.fromId == me.id) it.toId else it.fromId }
            .map { (partner, messages) -> partner to messages.sortedWith(newestFirst).first() }
            .sortedWith(compareBy(newestFirst) { it.second })
            .map { (partner, message) -> mapOf("target_user" to userJson(user(partner)), "message" to messageJson(message)) }
    }

    private fun sendMessage(call: Call): Reply {
        val me = call.me()
        val message = call.body?.getAsJsonObject("message") ?: throw HttpError(422, "message")
        if ((message.value("from_id")?.asLong ?: me.id) != me.id) throw HttpError(403, "Нет доступа")
        val to = user(message.value("to_id")?.asLong ?: throw HttpError(422, "to_id"))
        val body = message.string("body")?.takeIf { it.isNotBlank() } ?: throw HttpError(422, "Пустое сообщение")
        val sent = SMessage((data.messages.maxOfOrNull { it.id } ?: 0) + 1, me.id, to.id, body, now())
        data.messages += sent
        return Reply(201, messageJson(sent))
    }

    private val statuses = setOf("planned", "watching", "rewatching", "completed", "on_hold", "dropped")

    private fun ownRate(call: Call, id: Long): SRate {
        val me = call.me()
        val rate = data.userRates.firstOrNull { it.id == id } ?: notFound()
        if (rate.userId != me.id) throw HttpError(403, "Нет доступа")
        return rate
    }

    private fun updateRate(rate: SRate, fields: JsonObject?) {
        fields ?: return
        fields.string("status")?.let { if (it !in statuses) throw HttpError(422, "status") else rate.status = it }
        fields.int("score")?.let { rate.score = it.coerceIn(0, 10) }
        fields.int("episodes")?.let { rate.episodes = it.coerceAtLeast(0) }
        fields.int("chapters")?.let { rate.chapters = it.coerceAtLeast(0) }
        fields.int("volumes")?.let { rate.volumes = it.coerceAtLeast(0) }
        fields.int("rewatches")?.let { rate.rewatches = it.coerceAtLeast(0) }
        if (fields.has("text")) rate.text = fields.string("text")
        rate.updatedAt = now()
    }

    /** Creates the signed-in user's rate of a title, or changes it when the title is already in a list. */
    private fun createRate(call: Call): Reply {
        val me = call.me()
        val fields = call.body?.getAsJsonObject("user_rate") ?: throw HttpError(422, "user_rate")
        if ((fields.value("user_id")?.asLong ?: me.id) != me.id) throw HttpError(403, "Нет доступа")
        val type = fields.string("target_type")
        val targetId = fields.int("target_id") ?: throw HttpError(422, "target_id")
        when (type) {
            "Anime" -> anime(targetId)
            "Manga" -> manga(targetId)
            else -> throw HttpError(422, "target_type")
        }
        val rate = data.userRates.firstOrNull { it.userId == me.id && it.targetType == type && it.targetId == targetId }
            ?: SRate((data.userRates.maxOfOrNull { it.id } ?: 0) + 1, me.id, targetId, type, "planned", 0, 0, 0, 0, 0, null, now(), now())
                .also { data.userRates += it }
        updateRate(rate, fields)
        return Reply(201, rateJson(rate))
    }

    /** One more episode or chapter; reaching the title's total completes the entry. */
    private fun increment(rate: SRate): Reply {
        val isAnime = rate.targetType == "Anime"
        val total = if (isAnime) anime(rate.targetId).episodes else manga(rate.targetId).chapters
        val done = ((if (isAnime) rate.episodes else rate.chapters) + 1).let { if (total > 0) it.coerceAtMost(total) else it }
        if (isAnime) rate.episodes = done else rate.chapters = done
        if (total > 0 && done == total) rate.status = "completed"
        rate.updatedAt = now()
        return Reply(201, rateJson(rate))
    }

    // ---- GraphQL: the UserRates operation only ----

    private fun graphqlError(message: String) = mapOf("data" to null, "errors" to listOf(mapOf("message" to message)))

    private fun graphql(call: Call): Any {
        val request = call.body ?: throw HttpError(422, "Пустой запрос")
        // The query text is never read, so only the operation name matters. A request named
        // UserRates gets the whole fixed shape of graphqlRate whatever fields it selects, unlike a
        // GraphQL server, which returns only the selected fields. Any other operation name gets an
        // error.
        if (request.string("operationName") != "UserRates") return graphqlError("Unknown operation")
        val variables = request.value("variables")?.asJsonObject ?: JsonObject()
        val owner = variables.string("userId")?.let { id -> data.users.firstOrNull { it.id.toString() == id } }
            ?: call.user ?: return graphqlError("User not found")
        if (owner.closedLists && call.user?.id != owner.id) return graphqlError("Access denied: the user's lists are closed")
        val targetType = variables.string("targetType")
        val status = variables.string("status")
        val order = variables.value("order")?.asJsonObject
        val comparator: Comparator<SRate> =
            if (order?.string("field") == "updated_at") compareBy { time(it.updatedAt) } else compareBy { it.id }
        val page = (variables.int("page") ?: 1).coerceAtLeast(1)
        val limit = (variables.int("limit") ?: 50).coerceIn(1, 50)
        val rates = data.userRates
            .filter { it.userId == owner.id && (targetType == null || it.targetType == targetType) && (status == null || it.status == status) }
            .sortedWith(if (order?.string("order") == "asc") comparator else comparator.reversed())
            .drop((page - 1) * limit).take(limit)
        return mapOf("data" to mapOf("userRates" to rates.map { graphqlRate(it) }))
    }

    private fun graphqlRate(rate: SRate): Map<String, Any?> {
        fun title(title: STitle, type: String) = mapOf(
            "__typename" to type,
            "id" to title.id.toString(),
            "name" to title.name,
            "russian" to title.russian,
            "poster" to mapOf("originalUrl" to "/images/${type.lowercase()}_${title.id}.png", "mainUrl" to "/images/${type.lowercase()}_${title.id}.png"),
            "kind" to title.kind,
            "status" to title.status,
            "score" to title.score.toDouble()
        )
        return mapOf(
            "__typename" to "UserRate",
            "id" to rate.id.toString(),
            "status" to rate.status,
            "chapters" to rate.chapters,
            "episodes" to rate.episodes,
            "volumes" to rate.volumes,
            "score" to rate.score,
            "rewatches" to rate.rewatches,
            "text" to rate.text,
            "createdAt" to rate.createdAt,
            "updatedAt" to rate.updatedAt,
            "anime" to if (rate.targetType == "Anime") anime(rate.targetId).let {
                title(it, "Anime") + mapOf("season" to it.airedOn?.let { date -> season(date) }, "episodes" to it.episodes)
            } else null,
            "manga" to if (rate.targetType == "Manga") manga(rate.targetId).let { title(it, "Manga") + ("chapters" to it.chapters) } else null
        )
    }

    /** "2020-04-03" -> "spring_2020", as the site names seasons. */
    private fun season(date: String): String {
        val month = date.substring(5, 7).toInt()
        val name = when (month) { 12, 1, 2 -> "winter"; in 3..5 -> "spring"; in 6..8 -> "summer"; else -> "fall" }
        return "${name}_${date.take(4)}"
    }

    // ---- pictures ----

    /** A 60×84 PNG of one colour taken from the name. */
    private fun png(name: String): ByteArray {
        val (r, g, b) = MessageDigest.getInstance("MD5").digest(name.toByteArray()).take(3)
        val width = 60
        val height = 84
        val pixels = ByteArrayOutputStream()
        DeflaterOutputStream(pixels).use { out ->
            val row = ByteArray(1 + width * 3)
            for (x in 0 until width) {
                row[1 + x * 3] = r; row[2 + x * 3] = g; row[3 + x * 3] = b
            }
            repeat(height) { out.write(row) }
        }
        val png = ByteArrayOutputStream()
        val out = DataOutputStream(png)
        fun chunk(type: String, content: ByteArray) {
            out.writeInt(content.size)
            val typed = type.toByteArray() + content
            out.write(typed)
            out.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        chunk("IHDR", bytes { writeInt(width); writeInt(height); write(byteArrayOf(8, 2, 0, 0, 0)) })
        chunk("IDAT", pixels.toByteArray())
        chunk("IEND", ByteArray(0))
        return png.toByteArray()
    }

    private fun bytes(write: DataOutputStream.() -> Unit): ByteArray =
        ByteArrayOutputStream().also { DataOutputStream(it).apply(write).flush() }.toByteArray()
}
