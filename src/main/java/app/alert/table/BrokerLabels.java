/*
 * Plain holder for three label strings, which the constructor sets and which stay public for later
 * changes.
 */
package app.alert.table;

public class BrokerLabels {
    public String first;
    public String second;
    public String third;

    public BrokerLabels(AlertListAdapter owner, String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
