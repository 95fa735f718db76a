package app.model;

/**
 * Contains a record with the following fields
 * English, Traditional Chinese and Simplified Chinese alert text, input id, and input.
 *
 **/
public class ContactRecord {
    public String alertEng;
    public String alertChi;
    public String alertSchi;
    public String inputId;
    public String input;

    /**
     * Values are kept as passed, including null; nothing is checked or trimmed.
     */
    public ContactRecord(int type, String alertEng, String alertChi, String alertSchi,
                         String inputId, String input) {
        this.alertEng = alertEng;
        this.alertChi = alertChi;
        this.alertSchi = alertSchi;
        this.inputId = inputId;
        this.input = input;
    }
}
