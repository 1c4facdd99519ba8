/*
 * Starts the app and hosts all of its navigation. onCreate sets up Preferences and then composes
 * App inside MaterialTheme. App owns one nav controller and one NavigationBarVisibility. The
 * bottom bar reads that visibility, and some screens receive it, so a screen can hide the bar
 * around it. Screens move on through onNavigate and back, while bar items navigate as tabs that
 * keep their own state.
 */
package org.cyvolor.shikiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import org.cyvolor.shikiapp.screens.CharacterScreen
import org.cyvolor.shikiapp.screens.ClubScreen
import org.cyvolor.shikiapp.screens.MangaScreen
import org.cyvolor.shikiapp.screens.NewsScreen
import org.cyvolor.shikiapp.screens.UserRates
import org.cyvolor.shikiapp.screens.UserScreen
import org.cyvolor.shikiapp.utils.Preferences
import org.cyvolor.shikiapp.utils.extensions.NavigationBarVisibility
import org.cyvolor.shikiapp.utils.navigation.Screen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so Preferences is set up before any composable of App is first
        // composed.
        Preferences.init(this)
        setContent { MaterialTheme { App() } }
    }
}

/**
 * Each triple becomes one bar item: the Screen it opens, the string resource for its label, and
 * its icon, shown in list order. Every screen here needs a non-null route, because the item's
 * onClick applies !! to it.
 */
private val bottomBar = listOf(
    Triple(Screen.News, R.string.text_news, Icons.Default.Home),
    Triple(Screen.UserRates(), R.string.text_lists, Icons.AutoMirrored.Filled.List),
    Triple(Screen.Profile, R.string.text_profile, Icons.Default.Person)
)

@Composable
private fun App() {
    val nav = rememberNavController()
    val visibility = remember { NavigationBarVisibility() }
    // Observed as state, so the bar recomposes and moves its selection on every navigation.
    val entry by nav.currentBackStackEntryAsState()
    // A destination without a route (news details, anime, people, catalog) has no screen here.
    val onNavigate: (Screen) -> Unit = { screen -> screen.route?.let { nav.navigate(it) } }
    val back: () -> Unit = { nav.popBackStack() }

    Scaffold(bottomBar = {
        if (!visibility.hidden) NavigationBar {
            // An item is selected only when the current destination's route string equals the
            // screen's route, so a destination such as rates/{userId} highlights no item unless
            // the two strings are equal.
            bottomBar.forEach { (screen, label, icon) ->
                NavigationBarItem(
                    selected = entry?.destination?.route == screen.route,
                    onClick = {
                        nav.navigate(screen.route!!) {
                            // Popping to the start destination with saveState keeps tab switches
                            // from stacking entries and saves the left tab's stack.
                            // launchSingleTop stops a second copy when a tab is reselected.
                            // restoreState brings a saved stack back.
                            popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    icon = { Icon(icon, null) },
                    label = { Text(stringResource(label)) }
                )
            }
        }
    }) { padding ->
        NavHost(nav, Screen.News.route!!, Modifier.padding(padding)) {
            composable(Screen.News.route!!) { NewsScreen(onNavigate) }
            // Both rates routes show UserRates with the shared visibility, and the second one also
            // carries a userId parsed as Long.
            composable(Screen.UserRates().route!!) { ShowsBar(visibility) { UserRates(visibility, onNavigate, back) } }
            composable("rates/{userId}", listOf(navArgument("userId") { type = NavType.LongType })) {
                ShowsBar(visibility) { UserRates(visibility, onNavigate, back) }
            }
            composable(Screen.Profile.route!!) { ShowsBar(visibility) { UserScreen(onNavigate, back, visibility) } }
            // Another user's profile gets no visibility, unlike the own profile route above.
            composable("user/{id}", listOf(navArgument("id") { type = NavType.LongType })) { UserScreen(onNavigate, back) }
            // The character and manga ids are declared as Int, while the user, club and rates ids
            // are Long.
            composable("character/{id}", listOf(navArgument("id") { type = NavType.IntType })) { CharacterScreen(onNavigate, back) }
            composable("manga/{id}", listOf(navArgument("id") { type = NavType.IntType })) { MangaScreen(onNavigate, back) }
            composable("club/{id}", listOf(navArgument("id") { type = NavType.LongType })) { ClubScreen(onNavigate, back) }
        }
    }
}

/** A screen that may hide the bottom bar gives it back when it leaves. */
@Composable
private fun ShowsBar(visibility: NavigationBarVisibility, content: @Composable () -> Unit) {
    // Keyed on Unit, so the effect starts once when the screen enters composition, and onDispose
    // runs only when the screen leaves, not on recomposition.
    DisposableEffect(Unit) { onDispose { visibility.toggle(false) } }
    content()
}
