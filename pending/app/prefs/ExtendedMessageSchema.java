package app.prefs;

import androidx.datastore.preferences.protobuf.t_2;
import androidx.datastore.preferences.protobuf.v_2;

public final class ExtendedMessageSchema extends t_2 {
    public ExtendedMessageSchema(v_2 message) {
        super(message);
    }
}
