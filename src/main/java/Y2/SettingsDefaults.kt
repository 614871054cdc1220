package Y2

import android.content.SharedPreferences

/** The engine's settings with their defaults and ranges. */
object SettingsDefaults {
    class Item(val key: String, val label: String, val default: Float, val min: Float, val max: Float)

    val defaultPrimaryItems = listOf(
        Item("particles", "Particles", 5000f, 500f, 20000f),
        Item("thickness", "Thickness", 1f, 0.2f, 3f),
        Item("tail", "Tail", 0.85f, 0.5f, 0.99f),
    )
    val defaultSecondaryItems = listOf(
        Item("force", "Force", 1f, 0f, 2f),
        Item("colorSpeed", "Colour speed", 1f, 0f, 5f),
    )

    /** The stored value, else the item's default (0 for an unknown key). */
    fun readSetting(prefs: SharedPreferences, key: String): Float =
        prefs.getFloat(key, (defaultPrimaryItems + defaultSecondaryItems).find { it.key == key }?.default ?: 0f)
}
