/*
 * Selects which side of its anchor an AnchoredDialog appears on: Up places it above, Down below.
 */
package app.ui2;

public enum Direction {
    Up,
    Down
}
