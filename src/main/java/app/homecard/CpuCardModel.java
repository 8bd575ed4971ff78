package app.homecard;

/**
 * Model of a home card with a description line.
 */
public class CpuCardModel {
    private final CharSequence description;

    public CpuCardModel(CharSequence description) {
        this.description = description;
    }

    public CharSequence getDescription() {
        return description;
    }
}
