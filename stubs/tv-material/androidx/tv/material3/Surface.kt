// Stand-in for androidx.tv:tv-material's clickable Surface, which no registry here serves: a
// focusable, clickable box (androidx.compose.foundation) that draws the focused colour and scale
// while it has focus.
package androidx.tv.material3

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer

@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalTvMaterial3Api

class ClickableSurfaceColors(val containerColor: Color, val focusedContainerColor: Color)

class ClickableSurfaceScale(val scale: Float, val focusedScale: Float)

object ClickableSurfaceDefaults {
    /**
     * These defaults are fixed colours, while tv-material takes them from the MaterialTheme colour
     * scheme; its pressed, disabled and content colours are absent here.
     */
    fun colors(
        containerColor: Color = Color(0xFF2B2B2B),
        focusedContainerColor: Color = Color(0xFFE0E0E0),
    ) = ClickableSurfaceColors(containerColor, focusedContainerColor)

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f) = ClickableSurfaceScale(scale, focusedScale)
}

@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    content: @Composable BoxScope.() -> Unit,
) {
    val interactions = remember { MutableInteractionSource() }
    val focused by interactions.collectIsFocusedAsState()
    val factor = if (focused) scale.focusedScale else scale.scale
    Box(
        modifier
            .graphicsLayer { scaleX = factor; scaleY = factor }
            .background(if (focused) colors.focusedContainerColor else colors.containerColor)
            .clickable(interactionSource = interactions, indication = null, onClick = onClick),
        propagateMinConstraints = true,
        content = content,
    )
}
