/*
 * Writes all six query variables as JSON name/value pairs, every time and in a fixed order. Each
 * value goes through a nullable adapter, so a null value becomes JSON null instead of being left
 * out.
 */
package org.cyvolor.shikiapp.generated.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import org.cyvolor.shikiapp.generated.UserRatesQuery
import org.cyvolor.shikiapp.generated.type.adapter.UserRateOrderInputType_InputAdapter
import org.cyvolor.shikiapp.generated.type.adapter.UserRateStatusEnum_ResponseAdapter
import org.cyvolor.shikiapp.generated.type.adapter.UserRateTargetTypeEnum_ResponseAdapter

object UserRatesQuery_VariablesAdapter {
  @Suppress(
    "UNUSED_PARAMETER",
    "UNUSED_VARIABLE",
  )
  /**
   * withDefaultValues is never read, so the output is the same whichever way it is set.
   */
  fun serializeVariables(
    writer: JsonWriter,
    `value`: UserRatesQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("userId")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.userId)
    writer.name("page")
    // page and limit go through NullableAnyAdapter, which writes each value by its runtime type,
    // for example a number for an Int.
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.page)
    writer.name("limit")
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.limit)
    writer.name("targetType")
    UserRateTargetTypeEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
        value.targetType)
    writer.name("status")
    UserRateStatusEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
        value.status)
    writer.name("order")
    // obj() writes the order input as a nested JSON object instead of a scalar.
    UserRateOrderInputType_InputAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.order)
  }
}
