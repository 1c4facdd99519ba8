package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.EnumType

enum class SortOrderEnum(
  val rawValue: String,
) {
  asc("asc"),
  desc("desc"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    val type: EnumType = EnumType("SortOrderEnum", listOf("asc", "desc"))

    /**
     * All [SortOrderEnum] known at compile time
     */
    val knownEntries: List<SortOrderEnum>
      get() = listOf(
          asc,
          desc)

    /**
     * Returns the [SortOrderEnum] that represents the specified [rawValue].
     * Note: unknown values of [rawValue] will return [UNKNOWN__]. You may want to update your
     * schema instead of calling this function directly.
     */
    fun safeValueOf(rawValue: String): SortOrderEnum = entries.find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
