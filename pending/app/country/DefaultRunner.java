package app.country;

public final class DefaultRunner extends PrintResult {
    public static final DefaultRunner INSTANCE = new DefaultRunner();
}
