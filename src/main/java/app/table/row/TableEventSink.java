/*
 * Marker interface with no methods; TableBaseView keeps one as eventSink.
 */
package app.table.row;

public interface TableEventSink
{

}
