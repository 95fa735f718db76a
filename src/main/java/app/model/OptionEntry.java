package app.model;

public class OptionEntry {
    public String status = "";
    public String deviceToken = "";

    /**
     * The given values replace the empty-string defaults, even when they are null.
     */
    public OptionEntry(String name, String value, String type) {
        this.status = name;
        this.deviceToken = value;
    }
}
