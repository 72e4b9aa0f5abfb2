package app.ui

/** The success callback of a prompt shown again over an unlocked screen: nothing more to do. */
class AuthPromptCallback : () -> Unit {
    override fun invoke() = Unit
}
