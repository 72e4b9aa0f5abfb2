package encoding;

import java.io.IOException;

/**
 * A context for adding values to be encoded by an ObjectEncoder.
 */
public interface ValueAdder {

    /**
     * Adds the value to the current object with the given {@code fieldDescriptor} as the key and
     * returns the context.
     *
     * @param fieldDescriptor the field key to add to.
     */
    ValueAdder add(FieldDescriptor fieldDescriptor, long value) throws IOException;

    /**
     * Adds the value to the current object with the given {@code fieldDescriptor} as the key and
     * returns the context.
     *
     * @param fieldDescriptor the field key to add to.
     * @param obj value to encode.
     */
    ValueAdder add(FieldDescriptor fieldDescriptor, Object obj) throws IOException;
}
