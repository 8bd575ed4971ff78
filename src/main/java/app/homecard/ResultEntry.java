package app.homecard;

/**
 * One row of the scan result page: its type (such as "TROJAN" or "GARBAGE") and what it found.
 */
public class ResultEntry {
    private String type;
    private Object data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
