/*
 * Converts AnimeStatusEnum to and from its raw JSON string. Reading "released" gives released,
 * while "paused" gives UNKNOWN__, because only MangaStatusEnum knows it. A JSON null makes !!
 * throw, so a nullable field needs a nullable wrapper around this adapter.
 */
package org.cyvolor.shikiapp.generated.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import org.cyvolor.shikiapp.generated.type.AnimeStatusEnum

object AnimeStatusEnum_ResponseAdapter : Adapter<AnimeStatusEnum> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AnimeStatusEnum {
    val rawValue: String = reader.nextString()!!
    return AnimeStatusEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AnimeStatusEnum,
  ) {
    writer.value(value.rawValue)
  }
}
