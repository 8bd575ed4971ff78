package app.homecard;

/**
 * Model of a home card with a description line.
 */
public class WifiCardModel {
    private final CharSequence description;

    public WifiCardModel(CharSequence description) {
        this.description = description;
    }

    public CharSequence getDescription() {
        return description;
    }
}
