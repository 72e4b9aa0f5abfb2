package actions

/** A deferred step that a screen keeps until a permission or result arrives. */
typealias Action = () -> Any?
