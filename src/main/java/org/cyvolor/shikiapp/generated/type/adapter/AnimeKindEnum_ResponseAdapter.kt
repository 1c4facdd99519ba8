/*
 * Converts AnimeKindEnum to and from its raw JSON string. Reading uses safeValueOf, so an
 * unrecognised string becomes UNKNOWN__ instead of failing, while a JSON null makes !! throw.
 * toJson writes rawValue, so UNKNOWN__ goes out as that literal text.
 */
package org.cyvolor.shikiapp.generated.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import org.cyvolor.shikiapp.generated.type.AnimeKindEnum

object AnimeKindEnum_ResponseAdapter : Adapter<AnimeKindEnum> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AnimeKindEnum {
    val rawValue: String = reader.nextString()!!
    return AnimeKindEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AnimeKindEnum,
  ) {
    writer.value(value.rawValue)
  }
}
