package prefs

import android.content.SharedPreferences

/** Each mode's flag, stored under the mode itself. */
fun loadSelectedModes(prefs: SharedPreferences, modes: List<String>): Map<String, Boolean> =
    modes.associateWith { prefs.getBoolean(it, false) }
