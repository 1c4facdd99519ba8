/*
 * Apollo adapter for the manga status enum. It reads the value from a JSON string token and writes
 * it back as its raw string.
 */
package org.cyvolor.shikiapp.generated.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import org.cyvolor.shikiapp.generated.type.MangaStatusEnum

object MangaStatusEnum_ResponseAdapter : Adapter<MangaStatusEnum> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MangaStatusEnum {
    // A null token fails here with a NullPointerException before safeValueOf picks the matching
    // entry.
    val rawValue: String = reader.nextString()!!
    return MangaStatusEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MangaStatusEnum,
  ) {
    writer.value(value.rawValue)
  }
}
