/*
 * Names the object type Anime, which the anime field's selection refers to.
 */
package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.ObjectType

class Anime {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "Anime").build()
  }
}
