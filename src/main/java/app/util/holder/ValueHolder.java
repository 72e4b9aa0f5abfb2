/*
 * Returns the single value given at construction from every get, serving as both a Factory and a
 * Lazy.
 */
package app.util.holder;

import dagger.Lazy;
import dagger.internal.Factory;

public final class ValueHolder implements Factory, Lazy {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return this.value;
    }
}
