/*
 * Holds fixed composable content blocks (icons, text labels, a divider and one empty block) as
 * values of a singleton object, so every reference to a given value gets the same lambda instance.
 * The plain blocks take no receiver, while the RowScope and LazyItemScope ones can only be passed
 * where a slot supplies that receiver.
 */
package org.cyvolor.shikiapp.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ExitToApp
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import org.cyvolor.shikiapp.R

object ComposableSingletonsUserScreenKt {
  /**
   * Emits nothing when invoked, for a slot that requires content but should show none.
   */
  internal val lambda_504829807: @Composable () -> Unit = {
  }

  /**
   * A null content description makes the icon decorative to accessibility services, so any spoken
   * label must come from the surrounding control.
   */
  internal val lambda_235382869: @Composable () -> Unit = {
    Icon(Icons.Outlined.Email, null)
  }

  internal val lambda_1422122804: @Composable () -> Unit = {
    Icon(Icons.Outlined.Settings, null)
  }

  internal val lambda_1310072971: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Outlined.ExitToApp, null)
  }

  internal val lambda_1833217031: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.vector_comments), null)
  }

  /**
   * Draws the same icon as the block above, but it is a separate instance.
   */
  internal val lambda_927911010: @Composable () -> Unit = {
    Icon(Icons.Outlined.Email, null)
  }

  /**
   * The string is resolved during composition, so it follows the current locale and configuration.
   */
  internal val lambda_1480236009: @Composable () -> Unit = {
    Text(stringResource(R.string.text_enter_message))
  }

  internal val lambda_72576955: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Outlined.Send, null)
  }

  /**
   * The RowScope receiver restricts this label to row-based content slots.
   */
  internal val lambda_269708721: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.text_confirm))
  }

  internal val lambda_622381870: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.text_cancel))
  }

  /**
   * Only callable inside a lazy list item, where LazyItemScope is available.
   */
  internal val lambda_1776802635: @Composable LazyItemScope.() -> Unit = {
    HorizontalDivider()
  }

  /**
   * Same text as an earlier RowScope block, but it is a distinct instance.
   */
  internal val lambda_822926481: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.text_cancel))
  }

  internal val lambda_258915372: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.text_confirm))
  }
}
