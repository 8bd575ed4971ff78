package app.homecard;

import de.greenrobot.event.EventBus;

/**
 * The app's one event bus: EventBus 2's default bus, whose subscribers are onEvent* methods.
 */
public class AppEventBus {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
