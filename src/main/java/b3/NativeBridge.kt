package b3

/** What the native engine calls on the activity that hosts it. */
interface NativeBridge {
    fun nativeToggleRecording()
    fun nativeOnParticleTabOpened()
    fun nativeSetSetting(key: String, value: Float)

    /** Negative: previous track, positive: next track, zero: toggle play/pause. */
    fun setMedia(position: Int)
}

/** The activity's registry of engine objects; nothing is registered in it yet. */
class Registry

data class PlaybackSnapshot(val track: Int, val playing: Boolean)

/** A menu entry; highlighted entries are shown first. */
class MenuItem(val label: String, val highlighted: Boolean, val action: () -> Any?)
