/*
 * Immutable holder of three strings; the five-argument constructor ignores its id and label
 * arguments and keeps only the last three.
 */
package app.model;

/**
 * Holds three string values.
 **/
public class ItemTriple {
    public final String first;
    public final String second;
    public final String third;

    public ItemTriple() {
        first = null;
        second = null;
        third = null;
    }

    public ItemTriple(String id, String label, String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
