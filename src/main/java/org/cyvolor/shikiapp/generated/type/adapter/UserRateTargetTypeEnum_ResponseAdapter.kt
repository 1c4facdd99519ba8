/*
 * Apollo adapter for UserRateTargetTypeEnum. It turns a JSON string into an entry and writes an
 * entry back as its raw string.
 */
package org.cyvolor.shikiapp.generated.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import org.cyvolor.shikiapp.generated.type.UserRateTargetTypeEnum

object UserRateTargetTypeEnum_ResponseAdapter : Adapter<UserRateTargetTypeEnum> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserRateTargetTypeEnum {
    // nextString must yield a string here; the !! throws on null.
    val rawValue: String = reader.nextString()!!
    return UserRateTargetTypeEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: UserRateTargetTypeEnum,
  ) {
    writer.value(value.rawValue)
  }
}
