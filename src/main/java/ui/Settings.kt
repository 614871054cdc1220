/*
 * Supplies the settings screen's colours, texts and building blocks. AppConfig loads the screen's
 * texts from resources and reaches composables through LocalAppConfig; SettingsState exposes the
 * playlist types read from a string array. The composables draw selectable playlist rows, labelled
 * switches, titled sections, effect sliders that write to the settings preferences, and a button
 * that asks the system to set this app's live wallpaper.
 */
package ui

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.MutableIntState
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import com.jaltevo.fluidart.FlasiaWallpaperService
import com.jaltevo.fluidart.R
import com.jaltevo.fluidart.WallpaperSettingsActivity

/**
 * ARGB literals, all fully opaque: TitleColor for headings and selected items, SubtitleColor for
 * secondary text and, at 30% alpha, dividers.
 */
val TitleColor = Color(0xFFF4F2FF)
val SubtitleColor = Color(0xFFA9A5C2)
val CardColor = Color(0xFF1C1A29)

/** The settings screen's texts, from string resources. */
class AppConfig(
    val title: String, val subtitle: String, val reverseLabel: String, val autoLabel: String,
    val effectsTitle: String, val actionsTitle: String,
) {
    companion object {
        fun forContext(context: Context) = AppConfig(
            context.getString(R.string.settings_title), context.getString(R.string.settings_subtitle),
            context.getString(R.string.reverse_label), context.getString(R.string.auto_label),
            context.getString(R.string.effects_title), context.getString(R.string.actions_title),
        )
    }
}

/**
 * A static local with no usable default: reading it outside a provider throws
 * IllegalStateException through error().
 */
val LocalAppConfig = staticCompositionLocalOf<AppConfig> { error("AppConfig not provided") }

/** A playlist type: the id that "PLAYMODE" stores and its label. */
class Playlist(val typeId: Int, val label: String)

/** What the screen offers: this app has no library modes, and its playlist types come from resources. */
class SettingsState(activity: WallpaperSettingsActivity) {
    val modes: List<String>? = null
    /**
     * mapIndexed passes each entry's array position as typeId and its text as label, so the third
     * entry gets typeId 2.
     */
    val playlists = activity.resources.getStringArray(R.array.playlist_types).mapIndexed(::Playlist)
}

@Composable
fun PlaylistsSection(playlistsList: List<Playlist>, selectedTypeId: Int, composeFont: FontFamily, onPlaylistTapped: (Int) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        for (playlist in playlistsList) {
            // Entries whose typeId equals selectedTypeId get a dot and the title colour; if none
            // matches, every entry shows plain.
            val selected = playlist.typeId == selectedTypeId
            Text(
                text = if (selected) "● ${playlist.label}" else playlist.label,
                color = if (selected) TitleColor else SubtitleColor,
                fontFamily = composeFont,
                modifier = Modifier.fillMaxWidth().clickable { onPlaylistTapped(playlist.typeId) }.padding(8.dp),
            )
        }
    }
}

/** A labelled switch. */
@Composable
fun ToggleSection(label: String, checked: Boolean, composeFont: FontFamily, onCheckedChange: (Boolean) -> Unit) {
    // The whole row is the click target; the Switch has no handler, so it only mirrors checked and
    // each tap is reported once, through onValueChange.
    Row(
        modifier = Modifier.fillMaxWidth()
            .toggleable(value = checked, onValueChange = onCheckedChange)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = TitleColor, fontFamily = composeFont, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = null)
    }
}

@Composable
fun SectionDivider() = HorizontalDivider(color = SubtitleColor.copy(alpha = 0.3f))

/**
 * Stacks the title above content, 8 dp apart.
 */
@Composable
fun SettingsSection(title: String, fontFamilyToUse: FontFamily, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, color = TitleColor, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, fontFamily = fontFamilyToUse)
        content()
    }
}

/** A slider (0 to 10) for each effect; a change updates its state and is stored under its key. */
@Composable
fun EffectControls(
    config: AppConfig, state: SettingsState, font: FontFamily, activity: WallpaperSettingsActivity,
    number: MutableIntState, thick: MutableIntState, tail: MutableIntState,
) {
    for ((label, key, value) in listOf(
        Triple(R.string.effect_number, "NUMBER", number),
        Triple(R.string.effect_thick, "THICK", thick),
        Triple(R.string.effect_tail, "TAIL", tail),
    )) {
        Text(activity.getString(label), color = SubtitleColor, fontFamily = font)
        // steps = 9 puts nine stops between 0 and 10, so the slider snaps to the whole numbers 0
        // through 10 before toInt. The state is updated first, then the value is written under
        // NUMBER, THICK or TAIL.
        Slider(
            value = value.intValue.toFloat(),
            onValueChange = {
                value.intValue = it.toInt()
                activity.getSettingsPrefs().edit { putInt(key, it.toInt()) }
            },
            valueRange = 0f..10f,
            steps = 9,
        )
    }
}

/** What the app offers from here: setting its live wallpaper. */
@Composable
fun ActionsContent(config: AppConfig, font: FontFamily, activity: WallpaperSettingsActivity, state: SettingsState) {
    // Starts the system live-wallpaper chooser with this app's wallpaper service named as the
    // component to preview.
    Button(onClick = {
        activity.startActivity(Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(activity, FlasiaWallpaperService::class.java)))
    }) {
        Text(activity.getString(R.string.set_wallpaper_button), fontFamily = font)
    }
}
