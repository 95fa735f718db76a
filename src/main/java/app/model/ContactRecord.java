package app.model;

/**
 * Contains a record with the following fields
 * Name, Address, Phone Number, Email Address, and Note.
 *
 **/
public class ContactRecord {
    public String name;
    public String address;
    public String phone;
    public String email;
    public String notes;

    /**
     * Values are kept as passed, including null; nothing is checked or trimmed.
     */
    public ContactRecord(int type, String name, String address, String phone,
                         String email, String notes) {
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.notes = notes;
    }
}
