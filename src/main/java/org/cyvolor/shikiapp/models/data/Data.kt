package org.cyvolor.shikiapp.models.data

data class ClubImages(val originalUrl: String, val mainUrl: String)

data class UserBasic(val id: Long, val nickname: String, val avatar: String?)

data class Publisher(val id: Int, val title: String)

data class Link(val title: String, val url: String)

/** One labelled count of a statistic, e.g. how many users rated a title 10. */
data class StatItem(val name: String, val value: Int)

/** A titled group of counts: a title's scores or list statuses, or a user's lists. */
data class Statistic(val title: String, val items: List<StatItem>)
