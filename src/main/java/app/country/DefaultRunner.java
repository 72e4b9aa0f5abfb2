package app.country;

public final class DefaultRunner extends PrintResult.Success {
    public static final DefaultRunner INSTANCE = new DefaultRunner();
}
