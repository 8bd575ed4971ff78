package app.homecard;

/**
 * Events of the home cards, posted on AppEventBus.
 */
public class CardEvents {

    /** A card was tapped. */
    public static class CardClickEvent {
    }
}
