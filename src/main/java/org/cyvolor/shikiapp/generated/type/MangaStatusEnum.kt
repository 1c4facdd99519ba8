package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.EnumType

enum class MangaStatusEnum(
  val rawValue: String,
) {
  anons("anons"),
  ongoing("ongoing"),
  released("released"),
  paused("paused"),
  discontinued("discontinued"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    val type: EnumType = EnumType("MangaStatusEnum", listOf("anons", "ongoing", "released", "paused", "discontinued"))

    /**
     * All [MangaStatusEnum] known at compile time
     */
    val knownEntries: List<MangaStatusEnum>
      get() = listOf(
          anons,
          ongoing,
          released,
          paused,
          discontinued)

    /**
     * Returns the [MangaStatusEnum] that represents the specified [rawValue].
     * Note: unknown values of [rawValue] will return [UNKNOWN__]. You may want to update your
     * schema instead of calling this function directly.
     */
    fun safeValueOf(rawValue: String): MangaStatusEnum = entries.find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
