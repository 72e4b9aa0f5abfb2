package app.listeners2

import com.ixsalia.app.data.db.entity.Product
import prefkeys.stringSetKey
import prefsource.PreferenceStoreSnapshot
import prefstore.PreferenceKey
import prefstore.PreferenceMap

internal suspend fun queryProductsByName(value: String, products: List<Product>): List<Product> {
    // A blank query returns the whole list; otherwise names are matched as case-insensitive
    // substrings.
    return if (value.isBlank()) {
        products
    } else {
        products.filter { it.name.contains(value, ignoreCase = true) }
    }
}

internal suspend fun transformPreferences(
    snapshot: PreferenceStoreSnapshot,
    prefs: PreferenceMap
): PreferenceMap {
    val allKeys = prefs.asMap().keys
    val allKeyNames = allKeys.map { it.name }
    val allowedKeys = snapshot.allowedKeys
    // A null allowedKeys keeps every legacy key, since `!= false` is true for both null and
    // contained.
    val legacyEntries = snapshot.preferences.all
        .filterKeys { key -> allowedKeys?.contains(key) != false }
        .mapValues { (_, value) ->
            when (value) {
                is Set<*> -> value.toSet()
                else -> value
            }
        }
    
    return PreferenceMap(LinkedHashMap(prefs.asMap()), false).apply {
        // Keys already in prefs win; legacy values only fill names not yet present. Values of any
        // other type are dropped.
        legacyEntries
            .filterKeys { key -> key !in allKeyNames }
            .forEach { (name, value) ->
                when (value) {
                    is String -> this[PreferenceKey(name)] = value
                    is Boolean -> this[PreferenceKey(name)] = value
                    is Int -> this[PreferenceKey(name)] = value
                    is Long -> this[PreferenceKey(name)] = value
                    is Float -> this[PreferenceKey(name)] = value
                    is Set<*> -> this[stringSetKey(name)] = value as Set<String>
                }
            }
    }.let {
        PreferenceMap(LinkedHashMap(it.asMap()), true)
    }
}
