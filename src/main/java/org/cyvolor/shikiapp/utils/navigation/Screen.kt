package org.cyvolor.shikiapp.utils.navigation

import org.cyvolor.shikiapp.utils.enums.LinkedType

/**
 * The app's destinations. A destination whose screen is not part of this app has no route, and
 * navigating to it does nothing.
 */
sealed class Screen(val route: String? = null) {
    data object News : Screen("news")
    data object Profile : Screen("profile")
    data class UserRates(val userId: Long? = null) : Screen(if (userId == null) "rates" else "rates/$userId")
    data class User(val id: Long) : Screen("user/$id")
    data class Character(val id: Int) : Screen("character/$id")
    data class Manga(val id: Int) : Screen("manga/$id")
    data class Club(val id: Long) : Screen("club/$id")
    data class Anime(val id: Int) : Screen()
    data class Person(val id: Long) : Screen()
    data class NewsDetail(val id: Long) : Screen()
    data class Catalog(val publisherId: Int? = null, val linkedType: LinkedType? = null) : Screen()
}
