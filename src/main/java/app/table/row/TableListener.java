/*
 * Empty marker interface; TableAdapter casts its listener to TableBaseView before using it.
 */
package app.table.row;

public interface TableListener {
}
