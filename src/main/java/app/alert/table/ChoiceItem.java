/*
 * Holds one choice entry: an int key, a label, a list of choices, an extra string and a count. Its
 * label is the text a view shows through toString.
 */
package app.alert.table;

import java.util.ArrayList;

public class ChoiceItem {
    /**
     * Copies each field one by one, so the choices list reference is shared with newItem rather
     * than duplicated.
     */
    public ChoiceItem(ChoiceItem newItem) {
        this.key = newItem.key;
        this.label = newItem.label;
        this.choices = newItem.choices;
        this.extra = newItem.extra;
        this.count = newItem.count;
    }

    public ChoiceItem(int key, String label, ArrayList choices, String extra, int count) {
        this.key = key;
        this.label = label;
        this.choices = choices;
        this.extra = extra;
        this.count = count;
    }

    public int         key;
    public String label;
    public ArrayList choices;
    public String      extra;
    public int count;

    //Reflected in the spinner, which displays items through toString
    @Override
    public String toString() {
        return label;
    }
}
