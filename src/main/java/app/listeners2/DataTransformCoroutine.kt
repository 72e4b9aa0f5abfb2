/*
 * Two suspend helpers live here: a case-insensitive product name filter, and a step that copies
 * entries from a legacy SharedPreferencesView snapshot into DataStore Preferences. The copy step
 * first reads the stored key names. It then adds each legacy entry whose name is not yet present,
 * choosing the typed key by the value's runtime type.
 */
package app.listeners2

import com.ixsalia.app.data.db.entity.Product
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.migrations.SharedPreferencesView
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.Preferences

internal suspend fun queryProductsByName(value: String, products: List<Product>): List<Product> {
    // A blank query, whether empty or whitespace only, returns the list unchanged instead of
    // filtering it.
    return if (value.isBlank()) {
        products
    } else {
        products.filter { it.name.contains(value, ignoreCase = true) }
    }
}

internal suspend fun transformPreferences(
    snapshot: SharedPreferencesView,
    prefs: Preferences
): Preferences {
    val allKeys = prefs.asMap().keys
    // These are names already stored; legacy entries with the same name are skipped, so current
    // values win.
    val allKeyNames = allKeys.map { it.name }
    // The view's getAll() holds only its allowed keys already (the library keeps its key set private).
    val allowedKeys: Set<String>? = null
    val legacyEntries = snapshot.getAll()
        .filterKeys { key -> allowedKeys?.contains(key) != false }
        .mapValues { (_, value) ->
            when (value) {
                is Set<*> -> value.toSet()
                else -> value
            }
        }
    
    return prefs.toMutablePreferences().apply {
        // Values of any type other than the six handled below fall through the when and are not
        // copied.
        legacyEntries
            .filterKeys { key -> key !in allKeyNames }
            .forEach { (name, value) ->
                when (value) {
                    is String -> this[stringPreferencesKey(name)] = value
                    is Boolean -> this[booleanPreferencesKey(name)] = value
                    is Int -> this[intPreferencesKey(name)] = value
                    is Long -> this[longPreferencesKey(name)] = value
                    is Float -> this[floatPreferencesKey(name)] = value
                    is Set<*> -> this[stringSetPreferencesKey(name)] = value as Set<String>
                }
            }
    }.let {
        it.toPreferences()
    }
}
