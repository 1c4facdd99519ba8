package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.EnumType

enum class AnimeStatusEnum(
  val rawValue: String,
) {
  anons("anons"),
  ongoing("ongoing"),
  released("released"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    val type: EnumType = EnumType("AnimeStatusEnum", listOf("anons", "ongoing", "released"))

    /**
     * All [AnimeStatusEnum] known at compile time
     */
    val knownEntries: List<AnimeStatusEnum>
      get() = listOf(
          anons,
          ongoing,
          released)

    /**
     * Returns the [AnimeStatusEnum] that represents the specified [rawValue].
     * Note: unknown values of [rawValue] will return [UNKNOWN__]. You may want to update your
     * schema instead of calling this function directly.
     */
    fun safeValueOf(rawValue: String): AnimeStatusEnum = entries.find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
