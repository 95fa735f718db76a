/*
 * Empty marker interface; code holding one casts it to TableAdapter before using it.
 */
package app.table.row;

public interface TableEventListener {
}
