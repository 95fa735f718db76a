/*
 * Callback for reporting which list position the user picked.
 */
package app.ui;

public interface ItemSelectionListener {
    public void onItemSelected(int position);
}
