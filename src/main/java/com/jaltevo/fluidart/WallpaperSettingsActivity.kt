/*
 * Builds a Compose settings screen for the wallpaper, where every control starts from a value in
 * one app-private SharedPreferences file and writes each change straight back to it. onCreate
 * loads two font weights from assets and resolves an AppConfig. It then provides the config
 * through LocalAppConfig before calling RenderSettings, which reads it from there. RenderSettings
 * shows a library-modes list when SettingsState has modes, or else a playlist picker, two toggles
 * and effect controls, and it shows the actions section either way. Each control keeps remembered
 * Compose state seeded from the prefs, so the UI updates at once while the stored value persists.
 */
package com.jaltevo.fluidart

import android.content.SharedPreferences
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit

import modes.LibraryModesSection

import prefs.loadSelectedModes

import ui.ActionsContent
import ui.AppConfig
import ui.CardColor
import ui.EffectControls
import ui.LocalAppConfig
import ui.PlaylistsSection
import ui.SectionDivider
import ui.SettingsSection
import ui.SettingsState
import ui.SubtitleColor
import ui.TitleColor
import ui.ToggleSection

class WallpaperSettingsActivity : ComponentActivity() {

    /**
     * Opens the file named after the package plus "_preferences" in private mode, but only on
     * first access. All reads and writes on this screen go through getSettingsPrefs, so they share
     * this one file.
     */
    val preferencesLazy = lazy { getSharedPreferences(packageName + "_preferences", MODE_PRIVATE) }

    /**
     * Created from the activity on first access; later compositions get the same instance back.
     */
    val settingsStateLazy = lazy { SettingsState(this) }

    @Composable
    fun RenderSettings(composeFont: FontFamily) {
        // Holds the config provided in onCreate only while RenderSettings runs inside that
        // CompositionLocalProvider.
        val realConfig = LocalAppConfig.current

        val currentSettingsState = settingsStateLazy.value

        // remember limits the prefs read to the first composition. After that, the tap handler
        // updates this state and the stored "PLAYMODE" value together, so the two stay in step.
        var playMode by remember {
            mutableIntStateOf(
                getSettingsPrefs().getInt(
                    "PLAYMODE", 0
                )
            )
        }
        var reverseColor by remember {
            mutableStateOf(
                getSettingsPrefs().getBoolean(
                    "REVERSE", false
                )
            )
        }
        var autoChange by remember { mutableStateOf(getSettingsPrefs().getBoolean("AUTO", false)) }
        // These three are passed to EffectControls as the state holders themselves, not as read
        // values. If nothing is stored, they start from the defaults 0, 5 and 7.
        val selectedNumber = remember {
            mutableIntStateOf(
                getSettingsPrefs().getInt(
                    "NUMBER", 0
                ).coerceAtLeast(0)
            )
        }
        val selectedThick = remember {
            mutableIntStateOf(
                getSettingsPrefs().getInt(
                    "THICK", 5
                )
            )
        }
        val selectedTail = remember {
            mutableIntStateOf(
                getSettingsPrefs().getInt(
                    "TAIL", 7
                )
            )
        }

        // The outer column fills the screen, keeps clear of the system bars and scrolls. The inner
        // column caps the content width at 560dp, so it stays centred on wide screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFF0C0B13))
                .systemBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier.widthIn(max = 560.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                // Header
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        text = realConfig.title,
                        color = TitleColor,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = composeFont
                    )
                    Text(
                        text = realConfig.subtitle,
                        color = SubtitleColor,
                        fontSize = 13.sp,
                        fontFamily = composeFont
                    )
                }

                val availableModesList = currentSettingsState.modes
                // The two branches exclude each other: when modes is non-null, the playlist,
                // toggle and effects sections are not composed.
                if (availableModesList != null) {

                    // Loaded from prefs once, when this branch first composes, by matching the
                    // saved flags against the available modes.
                    val currentSelectedModes = remember {
                        // Load the saved mode selection
                        mutableStateOf(
                            loadSelectedModes(
                                getSettingsPrefs(),
                                availableModesList
                            )
                        )
                    }

                    // The handler makes a new collection with the changed mode and assigns it to
                    // the state, so Compose sees the change and recomposes. The new flag is then
                    // saved.
                    LibraryModesSection(
                        modesList = availableModesList,
                        selectedModes = currentSelectedModes.value,
                        composeFont = composeFont,
                        onModesSelectionChanged = { mode, enabled ->
                            currentSelectedModes.value = currentSelectedModes.value + (mode to enabled)
                            getSettingsPrefs().edit {
                                // Each mode's flag is stored under the mode itself as the key, so
                                // loadSelectedModes has to read with those same keys.
                                putBoolean(mode, enabled)
                            }
                        }
                    )
                } else {
                    // The tapped type id becomes the selected playlist both on screen and in
                    // "PLAYMODE".
                    PlaylistsSection(
                        playlistsList = currentSettingsState.playlists,
                        selectedTypeId = playMode,
                        composeFont = composeFont,
                        onPlaylistTapped = { typeId ->
                            playMode = typeId
                            getSettingsPrefs().edit {
                                // edit without commit = true applies the write in the background
                                // and does not block the UI.
                                putInt("PLAYMODE", typeId)
                            }
                        },
                    )

                    // Groups the reverse and auto toggles in one rounded card, with a divider
                    // drawn between them.
                    Column(
                        modifier = Modifier
                            .clip(RoundedCornerShape(14.dp))
                            .background(CardColor)
                    ) {
                        // Reverse colors toggle
                        ToggleSection(
                            label = realConfig.reverseLabel,
                            checked = reverseColor,
                            composeFont = composeFont,
                            onCheckedChange = { checked ->
                                reverseColor = checked
                                getSettingsPrefs().edit {
                                    // Saved under "REVERSE", the key the reverseColor state is
                                    // first read from.
                                    putBoolean("REVERSE", checked)
                                }
                            },
                        )

                        SectionDivider()

                        // Auto Color Change mode
                        ToggleSection(
                            label = realConfig.autoLabel,
                            checked = autoChange,
                            composeFont = composeFont,
                            onCheckedChange = { checked ->
                                autoChange = checked
                                getSettingsPrefs().edit {
                                    // Saved under "AUTO", the key the autoChange state is first
                                    // read from.
                                    putBoolean("AUTO", checked)
                                }
                            },
                        )
                    }

                    SettingsSection(
                        title = realConfig.effectsTitle,
                        fontFamilyToUse = composeFont,
                    ) {
                        // Receives the config, the shared SettingsState, the font, the activity
                        // and the three effect state holders, in that order.
                        EffectControls(
                            realConfig,
                            currentSettingsState,
                            composeFont,
                            this@WallpaperSettingsActivity,
                            selectedNumber,
                            selectedThick,
                            selectedTail
                        )
                    }
                }

                // Composed after either branch, so the actions appear whether or not modes exist.
                SettingsSection(
                    title = realConfig.actionsTitle,
                    fontFamilyToUse = composeFont,
                ) {
                    ActionsContent(
                        realConfig,
                        composeFont,
                        this@WallpaperSettingsActivity,
                        currentSettingsState
                    )
                }
            }
        }
    }

    /**
     * Returns the lazily opened prefs; the first call opens the file.
     */
    fun getSettingsPrefs(): SharedPreferences {
        return preferencesLazy.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built once per onCreate from two asset font files, one for normal and one for semibold.
        // The header title uses the semibold weight.
        val composeFont = FontFamily(
            Font("Poppins-Regular.otf", assets, FontWeight.Normal),
            Font("Poppins-SemiBold.otf", assets, FontWeight.SemiBold)
        )

        // Resolved before setContent, so the whole composition tree shares one config instance.
        val config = AppConfig.forContext(this)

        setContent {
            CompositionLocalProvider(LocalAppConfig provides config) {
                RenderSettings(composeFont = composeFont)
            }
        }
    }
}
