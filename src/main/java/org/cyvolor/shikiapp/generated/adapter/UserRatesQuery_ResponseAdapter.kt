/*
 * Converts the JSON response of UserRatesQuery into its Kotlin data classes and back, with one
 * nested adapter object per level. Data holds a list of UserRate entries, each entry may carry an
 * Anime or a Manga, and each of those may carry a Poster. Reading works level by level: each
 * adapter asks the reader for the next known field name, stores the value in a local, and builds
 * the object once no branch matches, checking required fields only at that point. Writing walks
 * the same levels and emits fields in each RESPONSE_NAMES order. The inner adapters never open or
 * close JSON objects themselves; the obj wrapper at each call site does that.
 */
package org.cyvolor.shikiapp.generated.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import org.cyvolor.shikiapp.generated.UserRatesQuery
import org.cyvolor.shikiapp.generated.type.AnimeKindEnum
import org.cyvolor.shikiapp.generated.type.AnimeStatusEnum
import org.cyvolor.shikiapp.generated.type.MangaKindEnum
import org.cyvolor.shikiapp.generated.type.MangaStatusEnum
import org.cyvolor.shikiapp.generated.type.UserRateStatusEnum
import org.cyvolor.shikiapp.generated.type.adapter.AnimeKindEnum_ResponseAdapter
import org.cyvolor.shikiapp.generated.type.adapter.AnimeStatusEnum_ResponseAdapter
import org.cyvolor.shikiapp.generated.type.adapter.MangaKindEnum_ResponseAdapter
import org.cyvolor.shikiapp.generated.type.adapter.MangaStatusEnum_ResponseAdapter
import org.cyvolor.shikiapp.generated.type.adapter.UserRateStatusEnum_ResponseAdapter

/**
 * Holds no state of its own; callers start at Data, and the nested private objects are reachable
 * only through Data's adapter chain.
 */
object UserRatesQuery_ResponseAdapter {
  object Data : Adapter<UserRatesQuery.Data> {
    /**
     * Each position in this list is the index that selectName returns and that the when branches
     * match on, so the list and the branches must change together.
     */
    val RESPONSE_NAMES: List<String> = listOf("userRates")

    /**
     * Expects the reader to be inside the response object already, since no beginObject call is
     * made here. For example, {"userRates": [null, {...}]} gives a two-element list whose first
     * entry is null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserRatesQuery.Data {
      // Stays null when the key never appears, and the return statement turns that into a
      // missingField error; a repeated key overwrites the earlier value.
      var _userRates: List<UserRatesQuery.Data.UserRate?>? = null
      // Loops until selectName yields a result with no branch, which is how the end of the
      // object's fields is seen.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // list() reads a JSON array, nullable() lets each element be JSON null, and obj(false)
          // opens and closes each element's object around UserRate.fromJson, which reads fields
          // only.
          0 -> _userRates = UserRate.obj(false).nullable().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField raises an error naming the field instead of returning, so a Data is never
      // built without userRates; an empty array is accepted and gives an empty list.
      return UserRatesQuery.Data(
          userRates = _userRates ?: missingField(reader, "userRates")
        )
    }

    /**
     * Writes only the field name and value, so the enclosing object must already be open on the
     * writer, mirroring fromJson's assumption about the reader.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserRatesQuery.Data,
    ) {
      writer.name("userRates")
      // Uses the same adapter chain as fromJson, so a null list element is written as JSON null.
      UserRate.obj(false).nullable().list().toJson(writer, customScalarAdapters, value.userRates)
    }

    /**
     * Adapter for one list entry; its RESPONSE_NAMES order is also the order in which toJson
     * writes the fields.
     */
    private object UserRate : Adapter<UserRatesQuery.Data.UserRate> {
      val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "status", "chapters", "episodes", "volumes", "score", "rewatches", "text", "createdAt", "updatedAt", "anime", "manga")

     /**
      * Required fields, which are all except text, anime and manga, are checked only after the
      * loop, so keys may arrive in any order. An optional field that is absent and one that is
      * JSON null both end up null.
      */
     override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UserRatesQuery.Data.UserRate {
            // Each local starts as null so that the return statement can tell a field that never
            // appeared from one that was read.
            var __typename: String? = null
            var id: String? = null
            var status: UserRateStatusEnum? = null
            var chapters: Int? = null
            var episodes: Int? = null
            var volumes: Int? = null
            var score: Int? = null
            var rewatches: Int? = null
            var text: String? = null
            // createdAt and updatedAt are read with AnyAdapter, so their JSON value is kept
            // untyped as Any, with no date parsing here.
            var createdAt: Any? = null
            var updatedAt: Any? = null
            var anime: UserRatesQuery.Data.UserRate.Anime? = null
            var manga: UserRatesQuery.Data.UserRate.Manga? = null
            while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                // This enum adapter has no nullable() wrapper, unlike the status fields of Anime
                // and Manga, so this status is required.
                2 -> status = UserRateStatusEnum_ResponseAdapter.fromJson(reader, customScalarAdapters)
                // The five counters use IntAdapter without nullable(), so each one must be present
                // as a number.
                3 -> chapters = IntAdapter.fromJson(reader, customScalarAdapters)
                4 -> episodes = IntAdapter.fromJson(reader, customScalarAdapters)
                5 -> volumes = IntAdapter.fromJson(reader, customScalarAdapters)
                // Here score is a whole-number Int, unlike the nullable Double score on Anime and
                // Manga.
                6 -> score = IntAdapter.fromJson(reader, customScalarAdapters)
                7 -> rewatches = IntAdapter.fromJson(reader, customScalarAdapters)
                8 -> text = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                9 -> createdAt = AnyAdapter.fromJson(reader, customScalarAdapters)
                10 -> updatedAt = AnyAdapter.fromJson(reader, customScalarAdapters)
                // anime and manga are independent optional objects: JSON null or an absent key
                // leaves either one null, and nothing here relates them to __typename.
                11 -> anime = Anime.obj(false).nullable().fromJson(reader,
                    customScalarAdapters)
                12 -> manga = Manga.obj(false).nullable().fromJson(reader,
                    customScalarAdapters)
                else -> break
              }
            }
            // For example, an entry that has every counter except a "rewatches" key fails here at
            // missingField("rewatches"), while an entry lacking "text" builds with text = null.
            return UserRatesQuery.Data.UserRate(
              __typename = __typename ?: missingField(reader, "__typename"),
              id = id ?: missingField(reader, "id"),
              status = status ?: missingField(reader, "status"),
              chapters = chapters ?: missingField(reader, "chapters"),
              episodes = episodes ?: missingField(reader, "episodes"),
              volumes = volumes ?: missingField(reader, "volumes"),
              score = score ?: missingField(reader, "score"),
              rewatches = rewatches ?: missingField(reader, "rewatches"),
              text = text,
              createdAt = createdAt ?: missingField(reader, "createdAt"),
              updatedAt = updatedAt ?: missingField(reader, "updatedAt"),
              anime = anime,
              manga = manga
            )
        }

      /**
       * Emits all thirteen fields in RESPONSE_NAMES order and writes JSON null for text, anime or
       * manga when they are null, so the output always contains every key.
       */
      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: UserRatesQuery.Data.UserRate,
      ) {
            // The non-null fields need no null check before StringAdapter or IntAdapter, because
            // the data class types already exclude null.
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            writer.name("id")
            StringAdapter.toJson(writer, customScalarAdapters, value.id)
            writer.name("status")
            UserRateStatusEnum_ResponseAdapter.toJson(writer, customScalarAdapters, value.status)
            writer.name("chapters")
            IntAdapter.toJson(writer, customScalarAdapters, value.chapters)
            writer.name("episodes")
            IntAdapter.toJson(writer, customScalarAdapters, value.episodes)
            writer.name("volumes")
            IntAdapter.toJson(writer, customScalarAdapters, value.volumes)
            writer.name("score")
            IntAdapter.toJson(writer, customScalarAdapters, value.score)
            writer.name("rewatches")
            IntAdapter.toJson(writer, customScalarAdapters, value.rewatches)
            writer.name("text")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.text)
            writer.name("createdAt")
            // AnyAdapter writes back the untyped value exactly as it was stored, with no date
            // formatting.
            AnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)
            writer.name("updatedAt")
            AnyAdapter.toJson(writer, customScalarAdapters, value.updatedAt)
            writer.name("anime")
            // obj(false) opens and closes the nested object around Anime.toJson, and nullable()
            // writes JSON null instead of calling it when value.anime is null.
            Anime.obj(false).nullable().toJson(writer, customScalarAdapters,
                value.anime)
            writer.name("manga")
            Manga.obj(false).nullable().toJson(writer, customScalarAdapters,
                value.manga)
        }

      /**
       * Reads the anime attached to a user rate. Only __typename, id, name and episodes are
       * required; the other six fields may be null or absent.
       */
      private object Anime : Adapter<UserRatesQuery.Data.UserRate.Anime> {
        /**
         * Positions 0 to 9 here match the when branches in fromJson one for one.
         */
        val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "name", "russian", "poster",
            "kind", "season", "status", "score", "episodes")

       override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
          UserRatesQuery.Data.UserRate.Anime {
              var __typename: String? = null
              var id: String? = null
              var name: String? = null
              var russian: String? = null
              var poster: UserRatesQuery.Data.UserRate.Anime.Poster? = null
              var kind: AnimeKindEnum? = null
              var season: String? = null
              var status: AnimeStatusEnum? = null
              var score: Double? = null
              var episodes: Int? = null
              while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                  1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                  2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                  3 -> russian = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  // Poster here resolves to the Poster nested inside Anime, not the one inside
                  // Manga, because each is a separate private object in its own scope.
                  4 -> poster = Poster.obj(false).nullable().fromJson(reader,
                      customScalarAdapters)
                  // The kind enum goes through its adapter wrapped in nullable(), so a JSON null
                  // kind is accepted without reaching the enum adapter.
                  5 -> kind = AnimeKindEnum_ResponseAdapter.nullable().fromJson(reader,
                      customScalarAdapters)
                  6 -> season = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  7 -> status = AnimeStatusEnum_ResponseAdapter.nullable().fromJson(reader,
                      customScalarAdapters)
                  // score is a nullable Double, so a JSON null or a missing key gives null rather
                  // than an error.
                  8 -> score = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                  // episodes is read as a non-null Int and is required at construction, unlike
                  // most other anime fields.
                  9 -> episodes = IntAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
                }
              }
              // For example, {"__typename":"Anime","id":"1","name":"X","episodes":12} builds with
              // russian, poster, kind, season, status and score all null; dropping "episodes"
              // makes missingField throw instead.
              return UserRatesQuery.Data.UserRate.Anime(
                __typename = __typename ?: missingField(reader, "__typename"),
                id = id ?: missingField(reader, "id"),
                name = name ?: missingField(reader, "name"),
                russian = russian,
                poster = poster,
                kind = kind,
                season = season,
                status = status,
                score = score,
                episodes = episodes ?: missingField(reader, "episodes")
              )
          }

        /**
         * Writes all ten fields in RESPONSE_NAMES order; the enclosing object is opened by the obj
         * wrapper at the call site.
         */
        override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          `value`: UserRatesQuery.Data.UserRate.Anime,
        ) {
              writer.name("__typename")
              StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
              writer.name("id")
              StringAdapter.toJson(writer, customScalarAdapters, value.id)
              writer.name("name")
              StringAdapter.toJson(writer, customScalarAdapters, value.name)
              writer.name("russian")
              NullableStringAdapter.toJson(writer, customScalarAdapters, value.russian)
              writer.name("poster")
              Poster.obj(false).nullable().toJson(writer, customScalarAdapters,
                  value.poster)
              writer.name("kind")
              AnimeKindEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
                  value.kind)
              writer.name("season")
              NullableStringAdapter.toJson(writer, customScalarAdapters, value.season)
              writer.name("status")
              AnimeStatusEnum_ResponseAdapter.nullable().toJson(writer,
                  customScalarAdapters, value.status)
              writer.name("score")
              NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.score)
              writer.name("episodes")
              IntAdapter.toJson(writer, customScalarAdapters, value.episodes)
          }

        /**
         * Both URLs are required strings, so a poster object with only one of them fails in
         * missingField. A null poster never reaches this adapter, because the call site wraps it
         * in nullable().
         */
        private object Poster : Adapter<UserRatesQuery.Data.UserRate.Anime.Poster> {
          val RESPONSE_NAMES: List<String> = listOf("originalUrl", "mainUrl")

         override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            UserRatesQuery.Data.UserRate.Anime.Poster {
              var originalUrl: String? = null
              var mainUrl: String? = null
              while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> originalUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                  1 -> mainUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
                }
              }
              return UserRatesQuery.Data.UserRate.Anime.Poster(
                originalUrl = originalUrl ?: missingField(reader, "originalUrl"),
                mainUrl = mainUrl ?: missingField(reader, "mainUrl")
              )
          }

          /**
           * Writes originalUrl and then mainUrl, mirroring RESPONSE_NAMES.
           */
          override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            `value`: UserRatesQuery.Data.UserRate.Anime.Poster,
          ) {
              writer.name("originalUrl")
              StringAdapter.toJson(writer, customScalarAdapters, value.originalUrl)
              writer.name("mainUrl")
              StringAdapter.toJson(writer, customScalarAdapters, value.mainUrl)
          }
        }
      }

      /**
       * Mirrors Anime, except that it has no season field and ends with a required chapters count
       * instead of episodes, giving nine names.
       */
      private object Manga : Adapter<UserRatesQuery.Data.UserRate.Manga> {
        /**
         * Index 6 is status here, not season as in Anime, so branches copied between the two
         * adapters must be renumbered.
         */
        val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "name", "russian", "poster",
            "kind", "status", "score", "chapters")

       override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
          UserRatesQuery.Data.UserRate.Manga {
              var __typename: String? = null
              var id: String? = null
              var name: String? = null
              var russian: String? = null
              var poster: UserRatesQuery.Data.UserRate.Manga.Poster? = null
              var kind: MangaKindEnum? = null
              var status: MangaStatusEnum? = null
              var score: Double? = null
              var chapters: Int? = null
              while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                  1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                  2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                  3 -> russian = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  // Resolves to Manga's own Poster adapter, defined below.
                  4 -> poster = Poster.obj(false).nullable().fromJson(reader,
                      customScalarAdapters)
                  5 -> kind = MangaKindEnum_ResponseAdapter.nullable().fromJson(reader,
                      customScalarAdapters)
                  6 -> status = MangaStatusEnum_ResponseAdapter.nullable().fromJson(reader,
                      customScalarAdapters)
                  7 -> score = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                  // chapters must be present as an Int; if it is absent, construction below fails.
                  8 -> chapters = IntAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
                }
              }
              // Same rule as Anime: only __typename, id, name and chapters are checked with
              // missingField.
              return UserRatesQuery.Data.UserRate.Manga(
                __typename = __typename ?: missingField(reader, "__typename"),
                id = id ?: missingField(reader, "id"),
                name = name ?: missingField(reader, "name"),
                russian = russian,
                poster = poster,
                kind = kind,
                status = status,
                score = score,
                chapters = chapters ?: missingField(reader, "chapters")
              )
          }

        /**
         * Writes the nine fields in RESPONSE_NAMES order and emits JSON null for any optional
         * field that is null.
         */
        override fun toJson(
          writer: JsonWriter,
          customScalarAdapters: CustomScalarAdapters,
          `value`: UserRatesQuery.Data.UserRate.Manga,
        ) {
              writer.name("__typename")
              StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
              writer.name("id")
              StringAdapter.toJson(writer, customScalarAdapters, value.id)
              writer.name("name")
              StringAdapter.toJson(writer, customScalarAdapters, value.name)
              writer.name("russian")
              NullableStringAdapter.toJson(writer, customScalarAdapters, value.russian)
              writer.name("poster")
              Poster.obj(false).nullable().toJson(writer, customScalarAdapters,
                  value.poster)
              writer.name("kind")
              MangaKindEnum_ResponseAdapter.nullable().toJson(writer,
                  customScalarAdapters, value.kind)
              writer.name("status")
              MangaStatusEnum_ResponseAdapter.nullable().toJson(writer,
                  customScalarAdapters, value.status)
              writer.name("score")
              NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.score)
              writer.name("chapters")
              IntAdapter.toJson(writer, customScalarAdapters, value.chapters)
          }

        /**
         * Same shape and rules as Anime's Poster but typed to Manga.Poster, so the two adapters
         * cannot be swapped for each other.
         */
        private object Poster : Adapter<UserRatesQuery.Data.UserRate.Manga.Poster> {
          val RESPONSE_NAMES: List<String> = listOf("originalUrl", "mainUrl")

         override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            UserRatesQuery.Data.UserRate.Manga.Poster {
              var originalUrl: String? = null
              var mainUrl: String? = null
              while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> originalUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                  1 -> mainUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
                }
              }
              return UserRatesQuery.Data.UserRate.Manga.Poster(
                originalUrl = originalUrl ?: missingField(reader, "originalUrl"),
                mainUrl = mainUrl ?: missingField(reader, "mainUrl")
              )
          }

          override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            `value`: UserRatesQuery.Data.UserRate.Manga.Poster,
          ) {
              writer.name("originalUrl")
              StringAdapter.toJson(writer, customScalarAdapters, value.originalUrl)
              writer.name("mainUrl")
              StringAdapter.toJson(writer, customScalarAdapters, value.mainUrl)
          }
        }
      }
    }
  }
}
