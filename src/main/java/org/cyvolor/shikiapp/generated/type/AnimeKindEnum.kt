package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.EnumType

enum class AnimeKindEnum(
  val rawValue: String,
) {
  tv("tv"),
  movie("movie"),
  ova("ova"),
  ona("ona"),
  special("special"),
  tv_special("tv_special"),
  music("music"),
  pv("pv"),
  cm("cm"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    val type: EnumType = EnumType("AnimeKindEnum", listOf("tv", "movie", "ova", "ona", "special", "tv_special", "music", "pv", "cm"))

    /**
     * All [AnimeKindEnum] known at compile time
     */
    val knownEntries: List<AnimeKindEnum>
      get() = listOf(
          tv,
          movie,
          ova,
          ona,
          special,
          tv_special,
          music,
          pv,
          cm)

    /**
     * Returns the [AnimeKindEnum] that represents the specified [rawValue].
     * Note: unknown values of [rawValue] will return [UNKNOWN__]. You may want to update your
     * schema instead of calling this function directly.
     */
    fun safeValueOf(rawValue: String): AnimeKindEnum = entries.find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
