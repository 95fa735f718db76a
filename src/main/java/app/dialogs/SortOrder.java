/*
 * Sort directions Ascending and Descending, plus a None value.
 */
package app.dialogs;

public enum SortOrder {
    None,
    Ascending,
    Descending;

    private SortOrder() {
    }
}
