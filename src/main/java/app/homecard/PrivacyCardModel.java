package app.homecard;

/**
 * Model of a home card with a description line.
 */
public class PrivacyCardModel {
    private final CharSequence description;

    public PrivacyCardModel(CharSequence description) {
        this.description = description;
    }

    public CharSequence getDescription() {
        return description;
    }
}
