/*
 * Draws club and league logos. TeamLogo turns a team name into an asset file through
 * TeamLogos.fileFor and decodes it on a background thread into state remembered per name. Until
 * that state holds a bitmap, it shows a first-letter placeholder square. LeagueLogo maps a league
 * code to a bundled drawable. Both draw nothing for names they cannot map.
 */
package online.pelrivia.tv

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Локальный логотип клуба. Файл ищется по TeamLogos.fileFor(teamName);
 * если не найден — ничего не рисуем.
 * Картинка читается из assets/logos в фоновом потоке.
 */
@Composable
fun TeamLogo(teamName: String, size: Dp = 48.dp) {
    // With no file for this team, nothing is emitted, not even the placeholder.
    val file = TeamLogos.fileFor(teamName) ?: return
    val context = LocalContext.current

    // Keying on teamName resets the bitmap to null when the name changes, so the old team's logo
    // is not shown during the new load.
    var bitmap by remember(teamName) { mutableStateOf<Bitmap?>(null) }
    LaunchedEffect(teamName) {
        // Assigning the decoded result back to state triggers recomposition.
        bitmap = withContext(Dispatchers.IO) {
            try {
                context.assets.open("logos/$file")
                    .use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                // Any failure to open or decode leaves the bitmap null, so the placeholder stays.
                null
            }
        }
    }

    // A local copy allows the null check to smart-cast, which the delegated property does not.
    val bmp = bitmap
    if (bmp == null) {
        // Заглушка на время загрузки или если файл не прочитался —
        // квадрат с первой буквой.
        Box(
            modifier = Modifier
                .size(size)
                .background(Theme.cardHover),
            contentAlignment = Alignment.Center,
        ) {
            // Font scales with the box, e.g. 48dp / 2.2 ≈ 21.8sp; an empty name gives empty text.
            Text(
                text = teamName.take(1),
                color = Theme.textSecondary,
                fontSize = (size.value / 2.2f).sp,
                fontWeight = FontWeight.Bold,
            )
        }
        return
    }

    Image(
        bitmap = bmp.asImageBitmap(),
        contentDescription = teamName,
        modifier = Modifier.size(size),
        contentScale = ContentScale.Fit,
    )
}

/**
 * Логотип лиги (PNG).
 */
@Composable
fun LeagueLogo(league: String, size: Dp = 24.dp) {
    // Uppercasing lets "khl" match; any other league returns without drawing.
    val res = when (league.uppercase()) {
        "KHL" -> R.drawable.league_khl
        "MHL" -> R.drawable.league_mhl
        "NHL" -> R.drawable.league_nhl
        "VHL" -> R.drawable.league_vhl
        else  -> return
    }
    // Padding after size keeps the outer box at size, so a 24dp logo draws in a 20dp-wide area.
    Image(
        painter = painterResource(res),
        contentDescription = league,
        modifier = Modifier.size(size).padding(end = 4.dp),
        contentScale = ContentScale.Fit,
    )
}
