package sales

// CartFragment names these classes so.
typealias CartCallback = CartEventHandler

internal typealias CartClickListener = ButtonClickListener

typealias PressScaleTouchListener = PressScaleListener
