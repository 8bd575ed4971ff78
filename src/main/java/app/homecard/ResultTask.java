package app.homecard;

/**
 * Background work of the result page. The page starts none in this code (its field stays null),
 * so there is nothing to stop.
 */
public class ResultTask {

    public void cancel() {
    }
}
