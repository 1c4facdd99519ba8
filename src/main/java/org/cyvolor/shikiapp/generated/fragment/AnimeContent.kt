/*
 * The fields read from an anime through the AnimeContent selection. id and name are non-null, and
 * everything else may be null. A present Poster always has both URLs.
 */
package org.cyvolor.shikiapp.generated.fragment

import org.cyvolor.shikiapp.generated.type.AnimeKindEnum
import org.cyvolor.shikiapp.generated.type.AnimeStatusEnum

interface AnimeContent {
  val __typename: String

  val id: String

  val name: String

  val russian: String?

  val poster: Poster?

  val kind: AnimeKindEnum?

  val season: String?

  val status: AnimeStatusEnum?

  val score: Double?

  interface Poster {
    val originalUrl: String

    val mainUrl: String
  }
}
