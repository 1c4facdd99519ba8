/*
 * Sort input for the rates query: the field to sort by and the direction, both required.
 */
package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.InputObjectType

data class UserRateOrderInputType(
  val `field`: UserRateOrderFieldEnum,
  val order: SortOrderEnum,
) {
  companion object {
    val type: InputObjectType = InputObjectType(name = "UserRateOrderInputType")
  }
}
