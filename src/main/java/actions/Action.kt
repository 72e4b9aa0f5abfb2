package actions

/** An action a screen keeps to run later (SalesFragment's checkoutHelper). */
typealias Action = () -> Unit
