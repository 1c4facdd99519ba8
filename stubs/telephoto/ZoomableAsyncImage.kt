/*
 * Stand-in for telephoto's zoomable-image-coil3 (me.saket.telephoto.zoomable.coil3), which no
 * registry here serves. It keeps the one call the app makes and hands the work on to telephoto's
 * zoomable-android and coil3's AsyncImage.
 */
package me.saket.telephoto.zoomable.coil3

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil3.compose.AsyncImage
import me.saket.telephoto.zoomable.rememberZoomableState
import me.saket.telephoto.zoomable.zoomable

@Composable
fun ZoomableAsyncImage(model: Any?, contentDescription: String?, modifier: Modifier = Modifier) {
    AsyncImage(model, contentDescription, modifier.zoomable(rememberZoomableState()))
}
