/*
 * Describes, as trees of Apollo compiled selections, what the userRates query requests. __root
 * holds the single userRates field, binds its six arguments to query variables, and selects
 * __userRates for each element. That list spreads the rate fields and selects anime and manga,
 * which spread their content lists, which in turn spread the basic lists with posters. The lists
 * are vals of one object, initialised from top to bottom, so a list must be declared above any
 * list that uses it, or it would be read as null.
 */
package org.cyvolor.shikiapp.generated.selections

import com.apollographql.apollo.api.CompiledArgument
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CompiledFragment
import com.apollographql.apollo.api.CompiledSelection
import com.apollographql.apollo.api.CompiledVariable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.notNull
import org.cyvolor.shikiapp.generated.type.Anime
import org.cyvolor.shikiapp.generated.type.AnimeKindEnum
import org.cyvolor.shikiapp.generated.type.AnimeStatusEnum
import org.cyvolor.shikiapp.generated.type.GraphQLFloat
import org.cyvolor.shikiapp.generated.type.GraphQLID
import org.cyvolor.shikiapp.generated.type.GraphQLInt
import org.cyvolor.shikiapp.generated.type.GraphQLString
import org.cyvolor.shikiapp.generated.type.ISO8601DateTime
import org.cyvolor.shikiapp.generated.type.Manga
import org.cyvolor.shikiapp.generated.type.MangaKindEnum
import org.cyvolor.shikiapp.generated.type.MangaStatusEnum
import org.cyvolor.shikiapp.generated.type.Poster
import org.cyvolor.shikiapp.generated.type.Query
import org.cyvolor.shikiapp.generated.type.UserRate
import org.cyvolor.shikiapp.generated.type.UserRateStatusEnum

object UserRatesQuerySelections {
  /**
   * Matches UserRateFragment field for field: every field is notNull except text, which is also
   * the only nullable member there.
   */
  private val __UserRateFragment: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "status",
          type = UserRateStatusEnum.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "chapters",
          type = GraphQLInt.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "episodes",
          type = GraphQLInt.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "volumes",
          type = GraphQLInt.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "score",
          type = GraphQLInt.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "rewatches",
          type = GraphQLInt.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "text",
          type = GraphQLString.type
        ).build()
      )

  /**
   * Both URLs are notNull, but the poster field that selects them is nullable, so a missing poster
   * is null as a whole and never half filled.
   */
  private val __AnimeBasic_poster: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "originalUrl",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "mainUrl",
          type = GraphQLString.type.notNull()
        ).build()
      )

  /**
   * These are spread under the Anime condition in __AnimeContent, and their nullability matches
   * AnimeContent, with russian and poster optional.
   */
  private val __AnimeBasic: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "name",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "russian",
          type = GraphQLString.type
        ).build(),
        CompiledField.Builder(
          name = "poster",
          type = Poster.type
        ).selections(__AnimeBasic_poster)
        .build()
      )

  /**
   * The spread's possibleTypes lists only Anime, so the basic fields apply when __typename reads
   * Anime, and __typename is selected here for that check. kind, season, status and score are all
   * nullable.
   */
  private val __AnimeContent: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "__typename",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledFragment.Builder(
          typeCondition = "Anime",
          possibleTypes = listOf("Anime")
        ).selections(__AnimeBasic)
        .build(),
        CompiledField.Builder(
          name = "kind",
          type = AnimeKindEnum.type
        ).build(),
        CompiledField.Builder(
          name = "season",
          type = GraphQLString.type
        ).build(),
        CompiledField.Builder(
          name = "status",
          type = AnimeStatusEnum.type
        ).build(),
        CompiledField.Builder(
          name = "score",
          type = GraphQLFloat.type
        ).build()
      )

  /**
   * Same shape as the anime poster list, but kept as a separate list, so a change to one does not
   * carry over to the other.
   */
  private val __MangaBasic_poster: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "originalUrl",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "mainUrl",
          type = GraphQLString.type.notNull()
        ).build()
      )

  /**
   * The same four fields as __AnimeBasic, under the Manga condition.
   */
  private val __MangaBasic: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "name",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "russian",
          type = GraphQLString.type
        ).build(),
        CompiledField.Builder(
          name = "poster",
          type = Poster.type
        ).selections(__MangaBasic_poster)
        .build()
      )

  /**
   * Differs from __AnimeContent only in having no season field.
   */
  private val __MangaContent: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "__typename",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledFragment.Builder(
          typeCondition = "Manga",
          possibleTypes = listOf("Manga")
        ).selections(__MangaBasic)
        .build(),
        CompiledField.Builder(
          name = "kind",
          type = MangaKindEnum.type
        ).build(),
        CompiledField.Builder(
          name = "status",
          type = MangaStatusEnum.type
        ).build(),
        CompiledField.Builder(
          name = "score",
          type = GraphQLFloat.type
        ).build()
      )

  /**
   * Adds episodes, notNull, beside the spread content, so an anime that is present always has an
   * episode count.
   */
  private val __anime: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "__typename",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledFragment.Builder(
          typeCondition = "Anime",
          possibleTypes = listOf("Anime")
        ).selections(__AnimeContent)
        .build(),
        CompiledField.Builder(
          name = "episodes",
          type = GraphQLInt.type.notNull()
        ).build()
      )

  /**
   * Adds chapters, notNull, beside the spread manga content.
   */
  private val __manga: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "__typename",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledFragment.Builder(
          typeCondition = "Manga",
          possibleTypes = listOf("Manga")
        ).selections(__MangaContent)
        .build(),
        CompiledField.Builder(
          name = "chapters",
          type = GraphQLInt.type.notNull()
        ).build()
      )

  /**
   * Each rate also brings createdAt and updatedAt, typed kotlin.Any through ISO8601DateTime. It
   * also brings both anime and manga, each nullable, and both are requested whatever targetType is
   * passed.
   */
  private val __userRates: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "__typename",
          type = GraphQLString.type.notNull()
        ).build(),
        CompiledFragment.Builder(
          typeCondition = "UserRate",
          possibleTypes = listOf("UserRate")
        ).selections(__UserRateFragment)
        .build(),
        CompiledField.Builder(
          name = "createdAt",
          type = ISO8601DateTime.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "updatedAt",
          type = ISO8601DateTime.type.notNull()
        ).build(),
        CompiledField.Builder(
          name = "anime",
          type = Anime.type
        ).selections(__anime)
        .build(),
        CompiledField.Builder(
          name = "manga",
          type = Manga.type
        ).selections(__manga)
        .build()
      )

  /**
   * The list itself is notNull, but its elements are not. Arguments appear in name order, limit
   * through userId, unlike the order serializeVariables writes them. Each CompiledVariable name
   * must equal a name written there; for example, page is bound to the value written under page.
   */
  val __root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
          name = "userRates",
          type = UserRate.type.list().notNull()
        ).arguments(listOf(
          CompiledArgument.Builder(Query.__userRates_limit).value(CompiledVariable("limit")).build(),
          CompiledArgument.Builder(Query.__userRates_order).value(CompiledVariable("order")).build(),
          CompiledArgument.Builder(Query.__userRates_page).value(CompiledVariable("page")).build(),
          CompiledArgument.Builder(Query.__userRates_status).value(CompiledVariable("status")).build(),
          CompiledArgument.Builder(Query.__userRates_targetType).value(CompiledVariable("targetType")).build(),
          CompiledArgument.Builder(Query.__userRates_userId).value(CompiledVariable("userId")).build()
        ))
        .selections(__userRates)
        .build()
      )
}
