/*
 * Stacks up to three lines of text, giving the bold titleLarge heading to the first of title,
 * subtitle and body that is non-empty, and showing the remaining values underneath in smaller,
 * muted styles. Each value below the heading is drawn whenever it is non-null, even if it is an
 * empty string.
 */
package org.cyvolor.shikiapp.ui.templates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun Names(title: String?, subtitle: String?, body: String?) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Only the first matching branch runs, so a null or empty title promotes the subtitle to
        // heading; if all three are null or empty, the column stays empty.
        when {
            !title.isNullOrEmpty() -> {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
                )
                // An empty but non-null subtitle still produces a Text here, unlike the heading
                // checks.
                subtitle?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    )
                }
                body?.let {
                    Text(
                        text = it,
                        style = if (subtitle != null) {
                            MaterialTheme.typography.bodyMedium
                        } else {
                            MaterialTheme.typography.titleMedium
                        }.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f)
                        )
                    )
                }
            }

            // Reached only when title is null or empty, so body moves up to the second-line style.
            !subtitle.isNullOrEmpty() -> {
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
                )
                body?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    )
                }
            }

            !body.isNullOrEmpty() -> {
                Text(
                    text = body,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
                )
            }
        }
    }
}
