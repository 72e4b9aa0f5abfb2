/*
 * Protobuf-lite message builder that only hands the given message to GeneratedMessageLite.Builder
 * and adds no behaviour of its own.
 */
package app.prefs;

import androidx.datastore.preferences.protobuf.GeneratedMessageLite;
import androidx.datastore.preferences.protobuf.GeneratedMessageLite.Builder;

public final class ExtendedMessageSchema extends Builder {
    public ExtendedMessageSchema(GeneratedMessageLite message) {
        super(message);
    }
}
