package app.homecard;

/**
 * A scan that can be stopped before it ends.
 */
public interface ScanTask {

    void cancel();
}
