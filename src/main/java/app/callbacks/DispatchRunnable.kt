package app.callbacks

import app.country.SoundHelper

/** Posted by the coin sound's tone fallback; kind 10 plays its second, higher tone. */
class DispatchRunnable(val soundHelper: SoundHelper, val kind: Int) : Runnable {
    override fun run() {
        if (!soundHelper.released) soundHelper.getToneGenerator()?.startTone(android.media.ToneGenerator.TONE_PROP_BEEP2, 120)
    }
}
