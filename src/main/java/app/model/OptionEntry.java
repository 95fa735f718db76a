package app.model;

public class OptionEntry {
    public String name = "";
    public String value = "";

    /**
     * The given values replace the empty-string defaults, even when they are null.
     */
    public OptionEntry(String name, String value, String type) {
        this.name = name;
        this.value = value;
    }
}
