package actions

/** An action a screen keeps to run later (SalesFragment's pendingAction). */
typealias Action = () -> Unit
