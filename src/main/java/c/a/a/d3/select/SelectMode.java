/*
 * None builds no layout; Single and Double choose the dropdown and row layouts.
 */
package c.a.a.d3.select;

public enum SelectMode {
    None,
    Single,
    Double
}
