/*
 * Pairs an id and a type code with a name; toString returns the name for display as a label.
 */
package app.alert.table;

public class NamedItem {
    public long id;
    public String name;
    public int type;

    public NamedItem(long idP, String nameP, int typeP) {
        id = idP;
        name = nameP;
        type = typeP;
    }

    @Override
    public String toString() {
        return name;
    }
} // ------> NamedItem class ends
