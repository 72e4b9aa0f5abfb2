/*
 * Holds one MapEntryLite, built once when the class loads, that describes each entry of a
 * preferences map: a string key paired with a Value message whose default is Value's default
 * instance.
 */
package app.prefs;

import androidx.datastore.preferences.PreferencesProto.Value;
import androidx.datastore.preferences.protobuf.MapEntryLite;
import androidx.datastore.preferences.protobuf.WireFormat.FieldType;

public abstract class PreferencesSchemas {
    public static final MapEntryLite schema;

    static {
        FieldType keyType = FieldType.STRING;
        FieldType valueType = FieldType.MESSAGE;
        Value defaultValue = Value.getDefaultInstance();
        schema = MapEntryLite.newDefaultInstance(keyType, "", valueType, defaultValue);
    }
}
