package sales

// CartFragment names these classes so.
internal typealias CartClickListener = ButtonClickListener
