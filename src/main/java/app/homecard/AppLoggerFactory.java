/*
 * Each call builds a new AppLogger, so loggers made for the same name are not shared.
 */
package app.homecard;

public class AppLoggerFactory {

    public static AppLogger getLogger(String name) {
        return new AppLogger(name);
    }
}
