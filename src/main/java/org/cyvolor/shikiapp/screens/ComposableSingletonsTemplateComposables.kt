/*
 * Holds reusable Compose content lambdas (text labels, titles, icons and list placeholders) as
 * fields of one object, so each is built once and every caller gets the same instance. Screens
 * pass them to slot parameters. RowScope lambdas fit row-scoped slots such as button content,
 * LazyItemScope lambdas serve as lazy list item bodies, and unscoped lambdas fill plain slots.
 * Text comes either from string resources, resolved when the lambda runs, or from literals written
 * in the lambda.
 */
package org.cyvolor.shikiapp.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.outlined.List
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import org.cyvolor.shikiapp.R

/**
 * Fields are initialized on first access to the object and never reassigned, so each lambda
 * reference stays stable for the life of the process.
 */
object ComposableSingletonsTemplateComposables {
  /**
   * The receiver is RowScope, so this fits only slots that supply a row scope. The text is a fixed
   * literal, so changing it means editing this lambda rather than a resource file.
   */
  internal val retryLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Повторить",
    )
  }

  internal val commentsTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_comments))
  }

  internal val commentsLoadingItem: @Composable LazyItemScope.() -> Unit = {
    LoadingScreen()
  }

  /**
   * Same body as commentsLoadingItem, but a separate instance, so the two are not reference-equal.
   */
  internal val commentsAppendLoadingItem: @Composable LazyItemScope.() -> Unit = {
    LoadingScreen()
  }

  internal val relatedShowAllLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Показать всё",
    )
  }

  internal val similarTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_similar))
  }

  /**
   * Icons here pass a null contentDescription, so accessibility services treat them as decorative.
   * The AutoMirrored variants flip in right-to-left layouts.
   */
  internal val detailBoxArrow: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Outlined.ArrowForward, contentDescription = null)
  }

  internal val relatedHeader: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_related))
  }

  /**
   * Renders the same resource as relatedHeader, but it is a separate instance.
   */
  internal val relatedFullTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_related))
  }

  internal val rateIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Outlined.Edit, contentDescription = null)
  }

  internal val linksHeadline: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_external_links))
  }

  internal val linksIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Outlined.List, contentDescription = null)
  }

  internal val profilesShowAllLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.text_show_all_s))
  }

  /**
   * Identical body to profilesShowAllLabel, kept as its own instance.
   */
  internal val statisticsShowAllLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.text_show_all_s))
  }

  internal val statisticsTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_statistics))
  }

  internal val favouritesTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_favourite))
  }

  internal val historyTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_history))
  }

  internal val userMenuArrow: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null)
  }

  internal val friendsTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_friends))
  }

  internal val clubsTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_clubs))
  }

  /**
   * Same LoadingScreen body as the comments loading items, but a distinct lambda.
   */
  internal val friendsAppendLoadingItem: @Composable LazyItemScope.() -> Unit = {
    LoadingScreen()
  }

  internal val historyAppendLoadingItem: @Composable LazyItemScope.() -> Unit = {
    LoadingScreen()
  }

  /**
   * fillMaxSize makes the Box take all the space the item's parent offers, and the message is
   * centered in it.
   */
  internal val emptyListItem: @Composable LazyItemScope.() -> Unit = {
    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.Center,
    ) {
      // stringResource is read each time this item composes, so the text follows configuration
      // changes such as locale.
      Text(text = stringResource(R.string.text_empty))
    }
  }
}
