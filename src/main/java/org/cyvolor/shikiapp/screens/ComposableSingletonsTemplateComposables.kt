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
 * Each property is created once with the object, so every use passes the same lambda instance and
 * Compose can treat the slot argument as unchanged between recompositions.
 */
object ComposableSingletonsTemplateComposables {
  /**
   * The RowScope receiver fits a Row-scoped slot such as Material3 Button content. Unlike most
   * entries here, the label is a literal rather than a string resource.
   */
  internal val `lambda-1`: @Composable RowScope.() -> Unit = {
    Text(
      text = "Повторить",
    )
  }

  internal val `lambda-2`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_comments))
  }

  /**
   * The LazyItemScope receiver lets this be passed directly as an item body in a lazy list.
   */
  internal val `lambda-3`: @Composable LazyItemScope.() -> Unit = {
    LoadingScreen()
  }

  /**
   * Same body as lambda-3, but a separate instance, so the two are not reference-equal.
   */
  internal val `lambda-4`: @Composable LazyItemScope.() -> Unit = {
    LoadingScreen()
  }

  internal val `lambda-5`: @Composable RowScope.() -> Unit = {
    Text(
      text = "Показать всё",
    )
  }

  internal val `lambda-6`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_similar))
  }

  /**
   * A null contentDescription marks the icon as decorative, so accessibility services skip it.
   */
  internal val `lambda-7`: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Outlined.ArrowForward, contentDescription = null)
  }

  internal val `lambda-8`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_related))
  }

  internal val `lambda-9`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_related))
  }

  internal val `lambda-10`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Outlined.Edit, contentDescription = null)
  }

  internal val `lambda-11`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_external_links))
  }

  internal val `lambda-12`: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Outlined.List, contentDescription = null)
  }

  internal val `lambda-13`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.text_show_all_s))
  }

  internal val `lambda-14`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.text_show_all_s))
  }

  internal val `lambda-15`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_statistics))
  }

  internal val `lambda-16`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_favourite))
  }

  internal val `lambda-17`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_history))
  }

  internal val `lambda-18`: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null)
  }

  internal val `lambda-19`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_friends))
  }

  internal val `lambda-20`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.text_clubs))
  }

  internal val `lambda-21`: @Composable LazyItemScope.() -> Unit = {
    LoadingScreen()
  }

  internal val `lambda-22`: @Composable LazyItemScope.() -> Unit = {
    LoadingScreen()
  }

  /**
   * The Box centres the empty-state text within whatever space the item is given.
   */
  internal val `lambda-23`: @Composable LazyItemScope.() -> Unit = {
    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.Center,
    ) {
      Text(text = stringResource(R.string.text_empty))
    }
  }
}
