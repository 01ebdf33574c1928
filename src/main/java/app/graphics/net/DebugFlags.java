package app.graphics.net;

/**
 * Always false, so any code guarded by it never runs.
 */
public class DebugFlags {
    public static boolean isDebug() {
        return false;
    }

    /**
     * Always false: the game runs on Android devices, which are mobile.
     */
    public static boolean isDesktop() {
        return false;
    }
}
