package app.listeners2

/** The edit screen's name for the quantity dialog's show listener. */
typealias DialogCancelListener = FocusOnShowListener
