package valvivo.engine.util;

/**
 * Prints formatted messages to standard error.
 */
public final class Logger {
    private Logger() {
    }

    /**
     * Without arguments the message is printed as it is, so a % in it is harmless.
     */
    public static void log(String format, Object... args) {
        // With arguments, a malformed format throws IllegalFormatException from String.format.
        System.err.println(args.length == 0 ? format : String.format(format, args));
    }
}
