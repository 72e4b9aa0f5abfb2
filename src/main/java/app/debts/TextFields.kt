package app.debts

import android.widget.EditText

/** The text of a field without surrounding blanks. */
fun trimmedText(field: EditText): String = field.text.toString().trim()
