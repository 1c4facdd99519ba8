/*
 * Maps the scalar PositiveInt to kotlin.Any, with no narrower Kotlin type.
 */
package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.CustomScalarType

class PositiveInt {
  companion object {
    val type: CustomScalarType = CustomScalarType("PositiveInt", "kotlin.Any")
  }
}
