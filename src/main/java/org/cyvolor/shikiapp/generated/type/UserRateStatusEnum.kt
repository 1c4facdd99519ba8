package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.EnumType

enum class UserRateStatusEnum(
  val rawValue: String,
) {
  planned("planned"),
  watching("watching"),
  rewatching("rewatching"),
  completed("completed"),
  on_hold("on_hold"),
  dropped("dropped"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    val type: EnumType = EnumType("UserRateStatusEnum", listOf("planned", "watching", "rewatching", "completed", "on_hold", "dropped"))

    /**
     * All [UserRateStatusEnum] known at compile time
     */
    val knownEntries: List<UserRateStatusEnum>
      get() = listOf(
          planned,
          watching,
          rewatching,
          completed,
          on_hold,
          dropped)

    /**
     * Returns the [UserRateStatusEnum] that represents the specified [rawValue].
     * Note: unknown values of [rawValue] will return [UNKNOWN__]. You may want to update your
     * schema instead of calling this function directly.
     */
    fun safeValueOf(rawValue: String): UserRateStatusEnum = entries.find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
