package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.EnumType

enum class MangaKindEnum(
  val rawValue: String,
) {
  manga("manga"),
  manhwa("manhwa"),
  manhua("manhua"),
  light_novel("light_novel"),
  novel("novel"),
  one_shot("one_shot"),
  doujin("doujin"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    val type: EnumType = EnumType("MangaKindEnum", listOf("manga", "manhwa", "manhua", "light_novel", "novel", "one_shot", "doujin"))

    /**
     * All [MangaKindEnum] known at compile time
     */
    val knownEntries: List<MangaKindEnum>
      get() = listOf(
          manga,
          manhwa,
          manhua,
          light_novel,
          novel,
          one_shot,
          doujin)

    /**
     * Returns the [MangaKindEnum] that represents the specified [rawValue].
     * Note: unknown values of [rawValue] will return [UNKNOWN__]. You may want to update your
     * schema instead of calling this function directly.
     */
    fun safeValueOf(rawValue: String): MangaKindEnum = entries.find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
