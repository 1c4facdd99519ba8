/*
 * Converts manga kind values between the enum and the raw string in GraphQL JSON. Reading takes
 * one string token, and writing emits the enum's rawValue.
 */
package org.cyvolor.shikiapp.generated.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import org.cyvolor.shikiapp.generated.type.MangaKindEnum

object MangaKindEnum_ResponseAdapter : Adapter<MangaKindEnum> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MangaKindEnum {
    // The !! throws if the token is read as null; otherwise safeValueOf turns the raw string into
    // an entry.
    val rawValue: String = reader.nextString()!!
    return MangaKindEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MangaKindEnum,
  ) {
    writer.value(value.rawValue)
  }
}
