package app.locale

import java.util.Locale

object LanguageTagUtils {
    /** A BCP 47 form of the tag ("pt_br" gives "pt-BR"); a tag Locale can't read is kept as given. */
    fun normalizeTag(tag: String): String {
        val normalized = Locale.forLanguageTag(tag.trim().replace('_', '-')).toLanguageTag()
        return if (normalized == "und") tag else normalized
    }
}
