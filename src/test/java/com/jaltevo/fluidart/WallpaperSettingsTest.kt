/*
 * Robolectric tests drive the Compose settings screen through its semantics tree and check what
 * ends up in the settings preferences. Helpers find the Compose root under the activity's content
 * view and flatten its unmerged semantics nodes. They click the first clickable node whose own or
 * descendant text holds a label, then let the main looper run. The tests cover the play mode, the
 * toggles, the slider, the set-wallpaper intent, library mode keys, and the wallpaper service's
 * pointer back to this activity.
 */
package com.jaltevo.fluidart

import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.font.FontFamily
import androidx.core.content.edit
import modes.LibraryModesSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.loadSelectedModes
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WallpaperSettingsTest {

    /**
     * setup() takes the activity through create, start and resume, so its Compose content is
     * composed before any node is read.
     */
    private fun start() = Robolectric.buildActivity(WallpaperSettingsActivity::class.java).setup().get()

    private fun nodes(activity: WallpaperSettingsActivity): List<SemanticsNode> {
        // The first child of the content view is the Compose host, and that host's own first child
        // is the root that exposes the semantics owner.
        val compose = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val root = (compose.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
        // The unmerged tree keeps each node's own config. Nodes are gathered breadth first, one
        // level at a time, and ifEmpty ends the sequence at the first level that has no children.
        return generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten().toList()
    }

    /**
     * A node's own text plus the text of all its descendants, so a clickable row matches a label
     * held by a child text node.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    private fun click(activity: WallpaperSettingsActivity, label: String) {
        // This throws NoSuchElementException when no clickable node carries the label. The 100 ms
        // idle lets the click's recomposition and preference writes run before the caller asserts.
        nodes(activity).first { SemanticsActions.OnClick in it.config && label in it.texts() }
            .config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun controlsStoreTheirSettings() {
        val activity = start()
        val prefs = activity.getSettingsPrefs()
        assertTrue(activity.getString(R.string.settings_title) in nodes(activity).flatMap { it.texts() })

        click(activity, "One colour")
        assertEquals(1, prefs.getInt("PLAYMODE", 0))
        // The selected play mode is redrawn with a leading bullet, which is how the test sees the
        // choice on screen.
        assertTrue("● One colour" in nodes(activity).flatMap { it.texts() })
        click(activity, activity.getString(R.string.reverse_label))
        click(activity, activity.getString(R.string.auto_label))
        assertTrue(prefs.getBoolean("REVERSE", false) && prefs.getBoolean("AUTO", false))

        // The first node with SetProgress is taken as the slider, and setting it to 4 must store
        // NUMBER as 4.
        nodes(activity).first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!(4f)
        assertEquals(4, prefs.getInt("NUMBER", 0))
        // A second activity reads the stored 4 back as the slider's current value, so the setting
        // survives a new start.
        val reopened = nodes(start()).first { SemanticsProperties.ProgressBarRangeInfo in it.config }
        assertEquals(4f, reopened.config[SemanticsProperties.ProgressBarRangeInfo].current, 0f)

        click(activity, activity.getString(R.string.set_wallpaper_button))
        // The button must start the system's live wallpaper chooser with this app's wallpaper
        // service named as the component.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.action)
        assertEquals(FlasiaWallpaperService::class.java.name,
            intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)!!.className)
    }

    @Test
    fun libraryModesAreStoredUnderTheirOwnKeys() {
        val activity = start()
        val prefs = activity.getSettingsPrefs()
        activity.setContent {
            // Replaces the screen with only the library section. It is seeded from the stored
            // choice for GLOW and writes each toggle under the mode's own name as key.
            LibraryModesSection(listOf("GLOW"), loadSelectedModes(prefs, listOf("GLOW")), FontFamily.Default) { mode, enabled ->
                prefs.edit { putBoolean(mode, enabled) }
            }
        }
        // Lets the new content compose before its semantics tree is searched.
        shadowOf(Looper.getMainLooper()).idle()
        click(activity, "GLOW")
        assertEquals(mapOf("GLOW" to true), loadSelectedModes(prefs, listOf("GLOW")))
    }

    @Test
    fun theWallpaperServiceOpensTheseSettings() {
        val context = RuntimeEnvironment.getApplication()
        val service = context.packageManager.queryIntentServices(
            Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.packageName), PackageManager.GET_META_DATA).single()
        assertEquals(WallpaperSettingsActivity::class.java.name, WallpaperInfo(context, service).settingsActivity)
    }
}
