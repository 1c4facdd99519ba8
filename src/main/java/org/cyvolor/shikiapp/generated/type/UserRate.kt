/*
 * Names the object type UserRate, the element type of the userRates list.
 */
package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.ObjectType

class UserRate {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "UserRate").build()
  }
}
