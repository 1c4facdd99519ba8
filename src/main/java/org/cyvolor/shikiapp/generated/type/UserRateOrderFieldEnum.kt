package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.EnumType

enum class UserRateOrderFieldEnum(
  val rawValue: String,
) {
  id("id"),
  updated_at("updated_at"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    val type: EnumType = EnumType("UserRateOrderFieldEnum", listOf("id", "updated_at"))

    /**
     * All [UserRateOrderFieldEnum] known at compile time
     */
    val knownEntries: List<UserRateOrderFieldEnum>
      get() = listOf(
          id,
          updated_at)

    /**
     * Returns the [UserRateOrderFieldEnum] that represents the specified [rawValue].
     * Note: unknown values of [rawValue] will return [UNKNOWN__]. You may want to update your
     * schema instead of calling this function directly.
     */
    fun safeValueOf(rawValue: String): UserRateOrderFieldEnum = entries.find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
