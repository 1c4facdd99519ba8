/*
 * Loads any Coil model into a subcomposing image and shows an animated diagonal gradient while the
 * request is loading. Success and error both render the resolved image content with the caller's
 * content scale and high filter quality. The caller's modifier decides the size, which the shimmer
 * fills.
 */
package org.cyvolor.shikiapp.ui.templates

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent

@Composable
fun AnimatedAsyncImage(
    model: Any?,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit
) {
    SubcomposeAsyncImage(
        model = model,
        contentDescription = null,
        modifier = modifier,
        // Shimmer placeholder shown while the image is loading
        loading = {
            val colors = listOf(
                MaterialTheme.colorScheme.onSurface.copy(alpha = .15f),
                MaterialTheme.colorScheme.onSurface.copy(alpha = .05f),
                MaterialTheme.colorScheme.onSurface.copy(alpha = .15f)
            )
            val transition = rememberInfiniteTransition()
            val translateAnimation = transition.animateFloat(
                initialValue = 0f,
                targetValue = 1000f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 1200, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse
                )
            )
            val brush = Brush.linearGradient(
                colors = colors,
                start = Offset.Zero,
                end = Offset(translateAnimation.value, translateAnimation.value)
            )
            Spacer(modifier = Modifier.fillMaxSize().background(brush = brush))
        },
        success = { SubcomposeAsyncImageContent() },
        error = { SubcomposeAsyncImageContent() },
        contentScale = scale,
        filterQuality = FilterQuality.High
    )
}
