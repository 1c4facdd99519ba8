/*
 * The sections of a club page, each holding its label's string resource, listed in declaration
 * order.
 */
package org.cyvolor.shikiapp.utils.enums

import androidx.annotation.StringRes
import org.cyvolor.shikiapp.R

enum class ClubMenu(@StringRes val title: Int) {
    ANIME(R.string.text_anime),
    MANGA(R.string.text_manga),
    RANOBE(R.string.text_ranobe),
    CHARACTERS(R.string.text_characters),
    MEMBERS(R.string.members),
    IMAGES(R.string.club_images)
}
