/*
 * Indexed list contract for a select adapter: count, text and checked state.
 */
package c.a.a.d3.select;

public interface DataSource {
    boolean isChecked(int i);
    int getCount();
    String getText(int i);
}
