package H

import b3.UiController

/** The deferred UI action after start: the top text over the engine. */
class DelayedAction(val ui: UiController) : Runnable {
    override fun run() = ui.showTopText()
}
