/*
 * Converts user rate status values between the enum and the raw JSON string. It reads one string
 * token and writes rawValue.
 */
package org.cyvolor.shikiapp.generated.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import org.cyvolor.shikiapp.generated.type.UserRateStatusEnum

object UserRateStatusEnum_ResponseAdapter : Adapter<UserRateStatusEnum> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserRateStatusEnum {
    // The !! fails on a null token before safeValueOf sees it.
    val rawValue: String = reader.nextString()!!
    return UserRateStatusEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: UserRateStatusEnum,
  ) {
    writer.value(value.rawValue)
  }
}
