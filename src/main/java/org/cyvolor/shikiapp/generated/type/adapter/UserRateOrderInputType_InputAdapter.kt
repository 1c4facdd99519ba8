/*
 * Serializes the user rate ordering input as a field entry and an order entry, delegating each
 * value to its enum adapter. Reading one back throws IllegalStateException.
 */
package org.cyvolor.shikiapp.generated.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import org.cyvolor.shikiapp.generated.type.UserRateOrderInputType

object UserRateOrderInputType_InputAdapter : Adapter<UserRateOrderInputType> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserRateOrderInputType {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: UserRateOrderInputType,
  ) {
    // Only name/value pairs are written here, so the caller must already have begun the enclosing
    // JSON object and must end it afterwards.
    writer.name("field")
    UserRateOrderFieldEnum_ResponseAdapter.toJson(writer, customScalarAdapters, value.field)
    writer.name("order")
    SortOrderEnum_ResponseAdapter.toJson(writer, customScalarAdapters, value.order)
  }
}
