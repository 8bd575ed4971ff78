package app.homecard;

/**
 * Model of a home card with a description line.
 */
public class NotificationCardModel {
    private final CharSequence description;

    public NotificationCardModel(CharSequence description) {
        this.description = description;
    }

    public CharSequence getDescription() {
        return description;
    }
}
