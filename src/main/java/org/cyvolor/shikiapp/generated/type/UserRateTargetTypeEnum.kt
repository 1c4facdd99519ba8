package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.EnumType

enum class UserRateTargetTypeEnum(
  val rawValue: String,
) {
  Anime("Anime"),
  Manga("Manga"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    val type: EnumType = EnumType("UserRateTargetTypeEnum", listOf("Anime", "Manga"))

    /**
     * All [UserRateTargetTypeEnum] known at compile time
     */
    val knownEntries: List<UserRateTargetTypeEnum>
      get() = listOf(
          Anime,
          Manga)

    /**
     * Returns the [UserRateTargetTypeEnum] that represents the specified [rawValue].
     * Note: unknown values of [rawValue] will return [UNKNOWN__]. You may want to update your
     * schema instead of calling this function directly.
     */
    fun safeValueOf(rawValue: String): UserRateTargetTypeEnum = entries.find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
