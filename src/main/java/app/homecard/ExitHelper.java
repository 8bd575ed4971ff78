package app.homecard;

/**
 * Ends the app's background work when the user leaves it from the home screen.
 */
public class ExitHelper {
    private static final ExitHelper INSTANCE = new ExitHelper();

    public static ExitHelper getInstance() {
        return INSTANCE;
    }

    /** Stops the named task executors. */
    public void onExit() {
        TaskExecutor.stopAll();
    }
}
