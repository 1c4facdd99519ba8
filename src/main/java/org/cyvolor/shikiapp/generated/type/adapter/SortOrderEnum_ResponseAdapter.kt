/*
 * Reads and writes the sort order enum as its raw string. UserRateOrderInputType_InputAdapter uses
 * it for the order entry of its input.
 */
package org.cyvolor.shikiapp.generated.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import org.cyvolor.shikiapp.generated.type.SortOrderEnum

object SortOrderEnum_ResponseAdapter : Adapter<SortOrderEnum> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SortOrderEnum {
    val rawValue: String = reader.nextString()!!
    return SortOrderEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SortOrderEnum,
  ) {
    // The enum is written by rawValue, not by its Kotlin name.
    writer.value(value.rawValue)
  }
}
