/*
 * Names the object type Manga, which the manga field's selection refers to.
 */
package org.cyvolor.shikiapp.generated.type

import com.apollographql.apollo.api.ObjectType

class Manga {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "Manga").build()
  }
}
