/*
 * Holds a set of composable lambdas. Each is built once, when the object is first used, and the
 * same instance is then returned on every read. Every lambda draws a fixed piece of UI with no
 * inputs: an icon, a label read from string resources, a divider, a padded LoadingScreen, or
 * nothing at all. Some take a lazy list, grid or staggered-grid item scope as receiver, so they
 * can only run as that kind of item's content.
 */
package org.cyvolor.shikiapp.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.cyvolor.shikiapp.R

// Shared composable lambdas without captured state, used by the club screens.
internal object ComposableSingletonsClubScreen {
  /**
   * Declared without a value and assigned in the following init block. Kotlin runs init blocks in
   * textual order, so each val must be assigned before any later code in the object reads it.
   */
  internal val `lambda$663966018`: @Composable () -> Unit

  init {
    // Empty content: calling it emits no UI.
    `lambda$663966018` = {}
  }

  internal val `lambda$_1545896080`: @Composable () -> Unit

  internal val `lambda$646840729`: @Composable () -> Unit

  init {
    // The null contentDescription marks the icon as decorative, so accessibility services do not
    // announce it, and any label must come from the surrounding control.
    `lambda$_1545896080` = {
      Icon(
        painter = painterResource(R.drawable.vector_comments),
        contentDescription = null
      )
    }
    `lambda$646840729` = {
      Icon(
        imageVector = Icons.Outlined.MoreVert,
        contentDescription = null
      )
    }
  }

  internal val `lambda$_18466362`: @Composable () -> Unit

  init {
    `lambda$_18466362` = {}
  }

  /**
   * The LazyItemScope receiver means this can only be invoked as lazy list item content, where it
   * draws a single divider.
   */
  internal val `lambda$_1033349985`: @Composable LazyItemScope.() -> Unit

  init {
    `lambda$_1033349985` = {
      HorizontalDivider()
    }
  }

  internal val `lambda$_1260570975`: @Composable LazyItemScope.() -> Unit

  init {
    `lambda$_1260570975` = {
      HorizontalDivider()
    }
  }

  internal val `lambda$_1105244768`: @Composable () -> Unit

  init {
    `lambda$_1105244768` = {
      Icon(
        imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight,
        contentDescription = null
      )
    }
  }

  internal val `lambda$_349989744`: @Composable () -> Unit

  init {
    `lambda$_349989744` = {
      Text(text = stringResource(R.string.text_members))
    }
  }

  internal val `lambda$_1532166350`: @Composable LazyGridItemScope.() -> Unit

  init {
    // Gives a grid cell a LoadingScreen with 8 dp of padding on every side.
    `lambda$_1532166350` = {
      LoadingScreen(modifier = Modifier.padding(8.dp))
    }
  }

  internal val `lambda$677515712`: @Composable () -> Unit

  init {
    `lambda$677515712` = {
      Icon(
        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
        contentDescription = null
      )
    }
  }

  internal val `lambda$1720963907`: @Composable LazyGridItemScope.() -> Unit

  init {
    `lambda$1720963907` = {
      LoadingScreen(modifier = Modifier.padding(8.dp))
    }
  }

  internal val `lambda$_943493467`: @Composable () -> Unit

  init {
    `lambda$_943493467` = {
      Text(text = stringResource(R.string.text_pictures))
    }
  }

  internal val `lambda$_1025721959`: @Composable LazyStaggeredGridItemScope.() -> Unit

  init {
    // Draws the same padded LoadingScreen as the grid variants, but is typed for staggered-grid
    // items.
    `lambda$_1025721959` = {
      LoadingScreen(modifier = Modifier.padding(8.dp))
    }
  }

  internal val `lambda$460032300`: @Composable () -> Unit

  init {
    // Renders the same text as the next lambda. The string is looked up in the current
    // configuration each time it composes, so it follows locale changes.
    `lambda$460032300` = {
      Text(text = stringResource(R.string.text_clubs))
    }
  }

  internal val `lambda$1107612187`: @Composable () -> Unit

  init {
    `lambda$1107612187` = {
      Text(text = stringResource(R.string.text_clubs))
    }
  }

  internal val `lambda$1146694431`: @Composable () -> Unit

  init {
    // Drawable icons like this one use painterResource, which loads the vector resource by id
    // instead of taking an ImageVector constant.
    `lambda$1146694431` = {
      Icon(
        painter = painterResource(R.drawable.vector_clubs),
        contentDescription = null
      )
    }
  }

  internal val `lambda$1646636689`: @Composable () -> Unit

  init {
    `lambda$1646636689` = {
      Text(text = stringResource(R.string.text_leave_club))
    }
  }

  internal val `lambda$1379360149`: @Composable () -> Unit

  init {
    `lambda$1379360149` = {
      Icon(
        imageVector = Icons.Outlined.Close,
        contentDescription = null
      )
    }
  }

  internal val `lambda$_1654235174`: @Composable () -> Unit

  init {
    `lambda$_1654235174` = {
      Text(text = stringResource(R.string.text_join_club))
    }
  }

  internal val `lambda$_1520435234`: @Composable () -> Unit

  init {
    `lambda$_1520435234` = {
      Icon(
        imageVector = Icons.Outlined.Done,
        contentDescription = null
      )
    }
  }
}
