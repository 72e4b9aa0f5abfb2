package app.country

/** The coin sound's player listeners under the names the edit screen uses. */
typealias CoinSoundCompletionListener = PlayerCompletionListener

typealias CoinSoundErrorListener = PlayerErrorListener
