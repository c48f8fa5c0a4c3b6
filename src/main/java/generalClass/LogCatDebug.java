package generalClass;

public class LogCatDebug {
    /**
     * Release build: Api takes its production path (reconnect box and messages).
     */
    public static boolean isTestMode() {
        return false;
    }
}
