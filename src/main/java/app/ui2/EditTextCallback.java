/*
 * Marker interface with no methods, so it sets no contract.
 */
package app.ui2;

public interface EditTextCallback {

}
