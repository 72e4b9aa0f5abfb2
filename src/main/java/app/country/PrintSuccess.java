package app.country;

public final class PrintSuccess extends PrintResult.Success {
    public static final PrintSuccess INSTANCE = new PrintSuccess();
}
