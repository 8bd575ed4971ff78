package app.homecard;

/**
 * A running app, named by its package.
 */
public class RunningProcess {
    private final String packageName;

    public RunningProcess(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
