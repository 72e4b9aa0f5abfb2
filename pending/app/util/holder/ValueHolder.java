package app.util.holder;

/**
 * Always returns the constructor value, which is never replaced.
 */
public final class ValueHolder implements Supplier, u2.b_2 {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return this.value;
    }
}
