/*
 * Holds composable lambdas as object fields so the same instances are reused rather than rebuilt
 * on each recomposition. Three are text labels for BoxScope content, and one is a LazyItemScope
 * item for an empty stream list.
 */
package online.pelrivia.tv

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

/**
 * Stable references to composable lambdas used by [MainActivity].
 */
internal object ComposableSingletonsMainActivity {

    /**
     * The spaces inside the string widen the label sideways; vertical padding 8dp and 14sp text
     * make it smaller than the other two labels.
     */
    internal val cancelLabel: @Composable BoxScope.() -> Unit = {
        Text(
            "  Отмена  ",
            modifier = Modifier.padding(vertical = 8.dp),
            color = Theme.textSecondary,
            fontSize = 14.sp,
        )
    }

    /**
     * The only bold, white label, at 15sp with 10dp vertical padding.
     */
    internal val updateLabel: @Composable BoxScope.() -> Unit = {
        Text(
            "  Обновить  ",
            modifier = Modifier.padding(vertical = 10.dp),
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Same size and padding as updateLabel but in the secondary colour and not bold.
     */
    internal val laterLabel: @Composable BoxScope.() -> Unit = {
        Text(
            "  Позже  ",
            modifier = Modifier.padding(vertical = 10.dp),
            color = Theme.textSecondary,
            fontSize = 15.sp,
        )
    }

    /**
     * Indented 32dp horizontally and shown in the secondary colour.
     */
    internal val noStreamsMessage: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Нет активных трансляций",
            modifier = Modifier.padding(horizontal = 32.dp),
            color = Theme.textSecondary,
            fontSize = 16.sp,
        )
    }
}
