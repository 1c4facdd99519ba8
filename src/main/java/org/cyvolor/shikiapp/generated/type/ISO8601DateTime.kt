/*
 * Maps ISO8601DateTime to kotlin.Any, so createdAt and updatedAt carry no typed date.
 */
package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.CustomScalarType

class ISO8601DateTime {
  companion object {
    val type: CustomScalarType = CustomScalarType("ISO8601DateTime", "kotlin.Any")
  }
}
