package org.cyvolor.shikiapp.models.ui.list

import org.cyvolor.shikiapp.utils.enums.Kind

data class News(val id: Long, val poster: String?, val title: String, val date: String, val author: String)

/** A title, character, club or person shown by its name and picture. */
data class BasicContent(val id: Int, val title: String, val poster: String?)

/** A title of a chronology or franchise. */
data class Content(
    val id: Int,
    val title: String,
    val poster: String?,
    val kind: Kind,
    val season: String?,
    val score: String?,
    val status: String?
)

/** A character or person with their role in a title. */
data class Profile(val id: Int, val name: String, val image: String?, val role: String? = null)

data class Comment(
    val id: Long,
    val userId: Long,
    val nickname: String,
    val avatar: String?,
    val text: String,
    val date: String
)

/** An entry of a user's history: what changed, when, and the title it concerns. */
data class History(val id: Long, val description: String, val date: String, val target: BasicContent?, val kind: Kind?)

/**
 * A dialog of the list (the partner and the last message) or one message of a conversation
 * (its author and text).
 */
data class Dialog(
    val id: Long,
    val userId: Long,
    val nickname: String,
    val avatar: String?,
    val text: String,
    val date: String
)
