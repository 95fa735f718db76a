/*
 * Callback for a tapped row, given by its position in the shown list.
 */
package app.ui;

public interface CategorySelectListener {
    void onCategorySelected(int position);
}
