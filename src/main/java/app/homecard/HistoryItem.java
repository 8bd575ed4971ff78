package app.homecard;

/**
 * One entry of the browser's history, as the scan found it.
 */
public class HistoryItem {
    private final String url;

    public HistoryItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
