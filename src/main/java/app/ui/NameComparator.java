package app.ui;

import java.util.Comparator;

import app.model.AlertConfig;

/**
 * Orders names case-insensitively in descending order. If either name is null, the pair compares
 * as equal.
 */
public class NameComparator implements Comparator<AlertConfig> {

	public NameComparator(AlertListFragment owner) {
	}

	@Override
	public int compare(AlertConfig lhs, AlertConfig rhs) {
		if (lhs.name == null || rhs.name == null) return 0;
		int res = lhs.name.compareToIgnoreCase(rhs.name);
		// The sign is inverted, so "b" sorts before "a".
		if (res < 0) {
			res = 1;
		} else if (res > 0) {
			res = -1;
		}
		return res;
	}
}
