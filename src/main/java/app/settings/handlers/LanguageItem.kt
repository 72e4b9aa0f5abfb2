/*
 * One language row: the code and native name that LanguageAdapter displays.
 */
package app.settings.handlers

data class LanguageItem(val code: String, val nativeName: String)
