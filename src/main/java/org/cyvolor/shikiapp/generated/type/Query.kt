/*
 * Holds the six argument definitions of the userRates field, each built with the name the server
 * sees, plus the Query object type itself. The root selection in UserRatesQuerySelections pairs
 * each definition with a query variable of the same name.
 */
package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.CompiledArgumentDefinition
import com.apollographql.apollo.api.ObjectType

class Query {
  companion object {
    /**
     * The __userRates_ prefix only ties the Kotlin name to the field, while the name passed to the
     * builder is what goes on the wire.
     */
    val __userRates_limit: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(name = "limit").build()

    val __userRates_order: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(name = "order").build()

    val __userRates_page: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(name = "page").build()

    val __userRates_status: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(name = "status").build()

    val __userRates_targetType: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(name = "targetType").build()

    val __userRates_userId: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(name = "userId").build()

    val type: ObjectType = ObjectType.Builder(name = "Query").build()
  }
}
