/*
 * Marker interface with no methods; handlePress casts it to TableAdapter.
 */
package app.table.row;

public interface TableCallback
{

}
