package dialogs

/** The sales jobs' name for the dialog they close. */
typealias DebtorDialog = androidx.appcompat.app.AlertDialog
