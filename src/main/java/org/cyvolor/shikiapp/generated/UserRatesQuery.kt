/*
 * Defines a GraphQL query that fetches a user's rates, with optional filters for user, page,
 * limit, target type, status and order. The query class supplies its id, document text and name,
 * and hands variable writing and response parsing to separate adapter objects. The root field
 * pairs the schema Query type with the generated selections. Response data nests as Data, then
 * UserRate, then Anime or Manga, then Poster, and each level implements its fragment interface so
 * fragment-typed code can read the shared fields.
 */
package org.cyvolor.shikiapp.generated

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import org.cyvolor.shikiapp.generated.adapter.UserRatesQuery_ResponseAdapter
import org.cyvolor.shikiapp.generated.adapter.UserRatesQuery_VariablesAdapter
import org.cyvolor.shikiapp.generated.fragment.AnimeContent
import org.cyvolor.shikiapp.generated.fragment.MangaContent
import org.cyvolor.shikiapp.generated.fragment.UserRateFragment
import org.cyvolor.shikiapp.generated.selections.UserRatesQuerySelections
import org.cyvolor.shikiapp.generated.type.AnimeKindEnum
import org.cyvolor.shikiapp.generated.type.AnimeStatusEnum
import org.cyvolor.shikiapp.generated.type.MangaKindEnum
import org.cyvolor.shikiapp.generated.type.MangaStatusEnum
import org.cyvolor.shikiapp.generated.type.UserRateOrderInputType
import org.cyvolor.shikiapp.generated.type.UserRateStatusEnum
import org.cyvolor.shikiapp.generated.type.UserRateTargetTypeEnum

/**
 * Every variable is nullable. Page and limit are declared PositiveInt in the document and are
 * typed Any? here, so their values are written through the custom scalar adapters.
 */
data class UserRatesQuery(
  val userId: String?,
  val page: Any?,
  val limit: Any?,
  val targetType: UserRateTargetTypeEnum?,
  val status: UserRateStatusEnum?,
  val order: UserRateOrderInputType?,
) : Query<UserRatesQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * Writes this instance's variables as JSON, passing the withDefaultValues flag through unchanged
   * to the variables adapter.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ): Unit = UserRatesQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
      withDefaultValues)

  /**
   * obj() wraps the response adapter as an object adapter so the JSON data object is parsed into
   * Data.
   */
  override fun adapter(): Adapter<Data> = UserRatesQuery_ResponseAdapter.Data.obj()

  /**
   * Builds the compiled top-level "data" field of the schema Query type, carrying the generated
   * selection tree for this operation.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = org.cyvolor.shikiapp.generated.type.Query.type
  ).selections(UserRatesQuerySelections.__root).build()

  data class Data(
    val userRates: List<UserRate?>,
  ) : Query.Data {
    // Fields overriding UserRateFragment come from the fragment spread. Both anime and manga are
    // selected and both are nullable.
    data class UserRate(
      val __typename: String,
      override val id: String,
      override val status: UserRateStatusEnum,
      override val chapters: Int,
      override val episodes: Int,
      override val volumes: Int,
      override val score: Int,
      override val rewatches: Int,
      override val text: String?,
      val createdAt: Any,
      val updatedAt: Any,
      val anime: Anime?,
      val manga: Manga?,
    ) : UserRateFragment {
      /**
       * Episodes is selected directly in the query rather than through AnimeContent, so it is not
       * an override.
       */
      data class Anime(
        override val __typename: String,
        override val id: String,
        override val name: String,
        override val russian: String?,
        override val poster: Poster?,
        override val kind: AnimeKindEnum?,
        override val season: String?,
        override val status: AnimeStatusEnum?,
        override val score: Double?,
        val episodes: Int,
      ) : AnimeContent {
        data class Poster(
          override val originalUrl: String,
          override val mainUrl: String,
        ) : AnimeContent.Poster

        companion object {
          /**
           * Anime implements AnimeContent, so this safe cast always yields a non-null value.
           */
          fun Anime.animeContent(): AnimeContent? = this as? AnimeContent
        }
      }

      /**
       * Chapters is selected directly on manga, outside MangaContent.
       */
      data class Manga(
        override val __typename: String,
        override val id: String,
        override val name: String,
        override val russian: String?,
        override val poster: Poster?,
        override val kind: MangaKindEnum?,
        override val status: MangaStatusEnum?,
        override val score: Double?,
        val chapters: Int,
      ) : MangaContent {
        data class Poster(
          override val originalUrl: String,
          override val mainUrl: String,
        ) : MangaContent.Poster

        companion object {
          /**
           * Manga implements MangaContent, so this cast never yields null.
           */
          fun Manga.mangaContent(): MangaContent? = this as? MangaContent
        }
      }

      companion object {
        /**
         * UserRate implements UserRateFragment, so the result is never null.
         */
        fun UserRate.userRateFragment(): UserRateFragment? = this as?
            UserRateFragment
      }
    }
  }

  companion object {
    /**
     * Fixed identifier string returned by id().
     */
    const val OPERATION_ID: String =
        "fd94454322fb993b7366419ef83b7aafd13c1fcf7f39075bf559977542694007"

    /**
     * The minimized GraphQL document sent to the server.
     */
    val OPERATION_DOCUMENT: String
      get() =
          "query UserRates(${'$'}userId: ID, ${'$'}page: PositiveInt, ${'$'}limit: PositiveInt, ${'$'}targetType: UserRateTargetTypeEnum, ${'$'}status: UserRateStatusEnum, ${'$'}order: UserRateOrderInputType) { userRates(userId: ${'$'}userId, page: ${'$'}page, limit: ${'$'}limit, targetType: ${'$'}targetType, status: ${'$'}status, order: ${'$'}order) { __typename ...UserRateFragment createdAt updatedAt anime { __typename ...AnimeContent episodes } manga { __typename ...MangaContent chapters } } }  fragment UserRateFragment on UserRate { id status chapters episodes volumes score rewatches text }  fragment AnimeBasic on Anime { id name russian poster { originalUrl mainUrl } }  fragment AnimeContent on Anime { __typename ...AnimeBasic kind season status score }  fragment MangaBasic on Manga { id name russian poster { originalUrl mainUrl } }  fragment MangaContent on Manga { __typename ...MangaBasic kind status score }"

    /**
     * Matches the operation name declared in the document, UserRates.
     */
    const val OPERATION_NAME: String = "UserRates"
  }
}
