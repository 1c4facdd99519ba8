/*
 * The fields read from a manga through MangaContent. It has the same shape as the anime one but no
 * season.
 */
package org.cyvolor.shikiapp.generated.fragment

import org.cyvolor.shikiapp.generated.type.MangaKindEnum
import org.cyvolor.shikiapp.generated.type.MangaStatusEnum

interface MangaContent {
  val __typename: String

  val id: String

  val name: String

  val russian: String?

  val poster: Poster?

  val kind: MangaKindEnum?

  val status: MangaStatusEnum?

  val score: Double?

  interface Poster {
    val originalUrl: String

    val mainUrl: String
  }
}
