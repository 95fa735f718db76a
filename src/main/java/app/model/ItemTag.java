/*
 * Mutable holder of label, value and extra strings whose equals returns false for every argument,
 * so an instance is not equal even to itself.
 */
package app.model;

/**
 * Tuple of three strings; never equal to anything.
 *
 **/
public class ItemTag {
    public  String  label = null;
    public  String  value = null;
    public  String  extra = null;

    public ItemTag() {
    }

    public ItemTag(String label, String value, String extra) {
        this.label = label;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }
}
