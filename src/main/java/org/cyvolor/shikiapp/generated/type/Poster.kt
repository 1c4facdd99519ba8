/*
 * Names the object type Poster, which both poster selections use.
 */
package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.ObjectType

class Poster {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "Poster").build()
  }
}
