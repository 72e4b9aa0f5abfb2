package com.ixsalia.app.ui.settings

/**
 * The sales price model's state of the Bluetooth scale chosen in the settings. The app has no code
 * that reads a scale, so choosing one only records that a scale was selected and bound by hand.
 */
object UpdatePriceViewModel {
    var hasSelectedScaler = false

    var boundManually = false
        private set

    fun ensureBoundManually() {
        boundManually = hasSelectedScaler
    }
}
