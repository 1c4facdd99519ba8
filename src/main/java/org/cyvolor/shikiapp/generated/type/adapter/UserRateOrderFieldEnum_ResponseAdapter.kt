/*
 * Maps the field a user rate list is ordered by to and from its raw JSON string. The ordering
 * input adapter calls toJson for its field entry.
 */
package org.cyvolor.shikiapp.generated.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import org.cyvolor.shikiapp.generated.type.UserRateOrderFieldEnum

object UserRateOrderFieldEnum_ResponseAdapter : Adapter<UserRateOrderFieldEnum> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserRateOrderFieldEnum {
    // The !! throws on a null token; any string is handed to safeValueOf.
    val rawValue: String = reader.nextString()!!
    return UserRateOrderFieldEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: UserRateOrderFieldEnum,
  ) {
    writer.value(value.rawValue)
  }
}
