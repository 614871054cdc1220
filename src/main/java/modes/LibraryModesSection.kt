/*
 * Lists each mode name as a full-width row with a switch. A mode missing from selectedModes shows
 * as off, and a tap anywhere on the row reports the mode and its new state through
 * onModesSelectionChanged; an empty list draws nothing.
 */
package modes

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import ui.TitleColor

/** A switch per library mode. */
@Composable
fun LibraryModesSection(modesList: List<String>, selectedModes: Map<String, Boolean>, composeFont: FontFamily, onModesSelectionChanged: (String, Boolean) -> Unit) {
    for (mode in modesList) {
        val selected = selectedModes[mode] == true
        Row(
            modifier = Modifier.fillMaxWidth().toggleable(selected) { onModesSelectionChanged(mode, it) }.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(mode, color = TitleColor, fontFamily = composeFont, modifier = Modifier.weight(1f))
            // With no handler the switch only mirrors the state, so the row's toggleable gets the
            // tap.
            Switch(checked = selected, onCheckedChange = null)
        }
    }
}
