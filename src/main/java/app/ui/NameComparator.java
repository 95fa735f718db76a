/*
 * Orders AlertConfig items by alertId, ignoring case and in reverse order, so "b" comes before
 * "a"; when either alertId is null the pair compares as equal.
 */
package app.ui;

import java.util.Comparator;

import app.model.AlertConfig;

public class NameComparator implements Comparator<AlertConfig> {

	public NameComparator(AlertListFragment owner) {
	}

	@Override
	public int compare(AlertConfig lhs, AlertConfig rhs) {
		if (lhs.alertId == null || rhs.alertId == null) return 0;
		int res = lhs.alertId.compareToIgnoreCase(rhs.alertId);
		if (res < 0) {
			res = 1;
		} else if (res > 0) {
			res = -1;
		}
		return res;
	}
}
