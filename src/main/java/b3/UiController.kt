/*
 * Builds the overlay that sits over the engine and keeps it in step with the activity.
 * UiController creates one OverlayPanel and one PopupHolder; showTopText puts a centred text popup
 * at the top of the window and keeps it in the holder. OverlayPanel builds its whole view tree
 * once, when constructed; each open wraps that same content in a new scrolling popup, and close
 * takes it apart again. SettingsPanelAction opens the panel, may add the top text and may schedule
 * a close.
 */
package b3

import Y2.SettingsDefaults
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import com.jaltevo.fluidart.MainActivity
import com.jaltevo.fluidart.R

/** Holds the popup that shows the top text over the engine's surface. */
class PopupHolder {
    var popup: PopupWindow? = null
}

/**
 * The in-app settings panel over the engine: record and music controls, the menu entries and a
 * slider for each primary and secondary setting. A slider change goes to the engine and is stored
 * where loadFlasiaSetting reads it.
 */
class OverlayPanel(private val activity: MainActivity) {
    var popupWindow: PopupWindow? = null
    val isOpen get() = popupWindow?.isShowing == true
    /**
     * Must stay above content: Kotlin initialises properties in declaration order, and content's
     * builder uses this button, which would still be null if it came later.
     */
    private val recordButton = Button(activity)
    val content = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(0xE01A1826.toInt())
        setPadding(24, 24, 24, 24)
        recordButton.setOnClickListener { activity.nativeToggleRecording() }
        addView(recordButton)
        showRecording(false)
        val music = LinearLayout(activity)
        for ((label, position) in listOf("<<" to -1, "||" to 0, ">>" to 1)) {
            music.addView(Button(activity).apply { text = label; setOnClickListener { activity.setMedia(position) } })
        }
        addView(music)
        // Highlighted entries come first; the sort is stable, so entries keep their relative order
        // within each group.
        for (item in activity.getMenuItems(0).sortedByDescending { it.highlighted }) {
            addView(Button(activity).apply { text = item.label; setOnClickListener { item.action() } })
        }
        for (item in activity.primaryItems + activity.secondaryItems) addSlider(this, item)
    }

    private fun addSlider(parent: LinearLayout, item: SettingsDefaults.Item) {
        parent.addView(TextView(activity).apply { text = item.label; setTextColor(Color.WHITE) })
        parent.addView(SeekBar(activity).apply {
            max = 100
            // Maps the stored value linearly onto 0..100 and truncates: particles at 5000 in
            // 500..20000 gives 4500 × 100 / 19500 = 23.07, so 23. Progress is set before the
            // listener is attached, so building a slider stores nothing.
            progress = ((activity.loadFlasiaSetting(item.key) - item.min) * 100 / (item.max - item.min)).toInt()
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Inverse of the mapping above: progress 50 for particles gives 500 + 19500 ×
                    // 50 / 100 = 10250. Every change, from the user or from code, is saved and
                    // sent to the engine.
                    val value = item.min + (item.max - item.min) * progress / 100f
                    activity.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                        .putFloat(item.key, value).apply()
                    activity.nativeSetSetting(item.key, value)
                }
                override fun onStartTrackingTouch(bar: SeekBar) {}
                override fun onStopTrackingTouch(bar: SeekBar) {}
            })
        })
    }

    fun showRecording(recording: Boolean) {
        recordButton.text = activity.getString(if (recording) R.string.stop_recording else R.string.start_recording)
    }

    fun open() {
        // A second open while showing is ignored, so content is never wrapped twice.
        if (isOpen) return
        val window = PopupWindow(ScrollView(activity).apply { addView(content) },
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        window.showAtLocation(activity.window.decorView, Gravity.END, 0, 0)
        popupWindow = window
    }

    /** Closes the panel, without its closing animation unless animate. */
    fun close(animate: Boolean) {
        // After dismissing, content is detached from its ScrollView: a view can have only one
        // parent, and the next open adds content to a fresh ScrollView. A null window means the
        // panel is already closed.
        val window = popupWindow ?: return
        if (!animate) window.animationStyle = 0
        window.dismiss()
        (window.contentView as ViewGroup).removeAllViews()
        popupWindow = null
    }
}

/** Built once per activity: the overlay panel and the top text popup. */
class UiController(val activity: MainActivity) {
    val overlayPanel = OverlayPanel(activity)
    val popupHolder = PopupHolder()

    fun showTopText() {
        // Returns while the earlier popup still shows, so repeated calls from DelayedAction and
        // SettingsPanelAction do not stack popups.
        if (popupHolder.popup?.isShowing == true) return
        val text = TextView(activity).apply {
            setText(R.string.top_text)
            setTextColor(Color.WHITE)
            setPadding(24, 12, 24, 12)
        }
        val popup = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
        popupHolder.popup = popup
    }
}

/** Opens the overlay panel, with the top text when toptext, closing it after timeoutSec if positive. */
class SettingsPanelAction(val ui: UiController, val toptext: Boolean, val timeoutSec: Int) : Runnable {
    override fun run() {
        ui.overlayPanel.open()
        if (toptext) ui.showTopText()
        if (timeoutSec > 0) {
            // The delay is computed as a Long: 3 gives 3000 ms. The posted close acts on whatever
            // panel is open when it fires.
            ui.activity.window.decorView.postDelayed({ ui.overlayPanel.close(true) }, timeoutSec * 1000L)
        }
    }
}
