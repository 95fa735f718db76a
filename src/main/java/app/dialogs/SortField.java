/*
 * Fields a list can be sorted by, plus None; the private constructor adds nothing.
 */
package app.dialogs;

public enum SortField {
    None,
    Name,
    ID,
    Image,
    Delete,
    LoginID,
    BrokerID;

    private SortField() {
    }
}
