package app.homecard;

/**
 * Model of a home card with a description line.
 */
public class MessageLockCardModel {
    private final CharSequence description;

    public MessageLockCardModel(CharSequence description) {
        this.description = description;
    }

    public CharSequence getDescription() {
        return description;
    }
}
