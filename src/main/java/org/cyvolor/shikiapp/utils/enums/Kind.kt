package org.cyvolor.shikiapp.utils.enums

import androidx.annotation.StringRes
import org.cyvolor.shikiapp.R

/** The kind of a title, as the site names it, with the list type it belongs to. */
enum class Kind(@StringRes val title: Int, val linkedType: LinkedType) {
    TV(R.string.kind_tv, LinkedType.ANIME),
    MOVIE(R.string.kind_movie, LinkedType.ANIME),
    OVA(R.string.kind_ova, LinkedType.ANIME),
    ONA(R.string.kind_ona, LinkedType.ANIME),
    SPECIAL(R.string.kind_special, LinkedType.ANIME),
    MUSIC(R.string.kind_music, LinkedType.ANIME),
    MANGA(R.string.kind_manga, LinkedType.MANGA),
    MANHWA(R.string.kind_manhwa, LinkedType.MANGA),
    MANHUA(R.string.kind_manhua, LinkedType.MANGA),
    LIGHT_NOVEL(R.string.kind_light_novel, LinkedType.MANGA),
    NOVEL(R.string.kind_novel, LinkedType.MANGA),
    ONE_SHOT(R.string.kind_one_shot, LinkedType.MANGA),
    DOUJIN(R.string.kind_doujin, LinkedType.MANGA);

    val isRanobe get() = this == LIGHT_NOVEL || this == NOVEL

    companion object {
        /** The site's raw kind ("tv", "light_novel", ...); an unknown one counts as manga or tv. */
        fun of(raw: String?, type: LinkedType = LinkedType.MANGA): Kind =
            entries.firstOrNull { it.name.equals(raw, true) } ?: if (type == LinkedType.ANIME) TV else MANGA
    }
}
