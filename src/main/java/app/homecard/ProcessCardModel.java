package app.homecard;

/**
 * Model of a home card with a description line.
 */
public class ProcessCardModel {
    private final CharSequence description;

    public ProcessCardModel(CharSequence description) {
        this.description = description;
    }

    public CharSequence getDescription() {
        return description;
    }
}
