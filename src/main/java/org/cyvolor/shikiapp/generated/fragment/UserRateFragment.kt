/*
 * One user rate: its id, status and five non-null Int counters, with an optional text.
 */
package org.cyvolor.shikiapp.generated.fragment

import org.cyvolor.shikiapp.generated.type.UserRateStatusEnum

interface UserRateFragment {
  val id: String

  val status: UserRateStatusEnum

  val chapters: Int

  val episodes: Int

  val volumes: Int

  val score: Int

  val rewatches: Int

  val text: String?
}
