package app.prefs;

import androidx.datastore.preferences.protobuf.G_2;
import androidx.datastore.preferences.protobuf.l0_2;
import androidx.datastore.preferences.protobuf.n0_2;
import androidx.datastore.preferences.protobuf.p0_2;

public abstract class PreferencesSchemas {
    public static final G_2 schema;

    static {
        l0_2 keyType = p0_2.STRING;
        n0_2 valueType = p0_2.MESSAGE;
        PreferenceValue defaultValue = PreferenceValue.defaultInstance();
        schema = new G_2(keyType, valueType, defaultValue);
    }
}
