/*
 * Maps the scalar ID to kotlin.String, and every id field here uses it.
 */
package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.CustomScalarType

class GraphQLID {
  companion object {
    val type: CustomScalarType = CustomScalarType("ID", "kotlin.String")
  }
}
