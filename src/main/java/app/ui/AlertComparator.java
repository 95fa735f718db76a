/*
 * Compares two broker rows by one string picked by sortField. Nulls are placed before any text,
 * and the result is flipped for descending order.
 */
package app.ui;

import java.util.Comparator;

import app.dialogs.SortField;
import app.dialogs.SortOrder;
import app.model.ItemHolder;

/**
 * Orders broker rows case-insensitively by name (SortField.Name) or by trading login id
 * (SortField.ID), ascending or descending. A null value sorts first in ascending order.
 */
public class AlertComparator implements Comparator<ItemHolder> {
	public final SortField sortField;
	public final SortOrder sortOrder;

	public AlertComparator(MyBrokersFragment owner, SortField sortField, SortOrder sortOrder) {
		this.sortField = sortField;
		this.sortOrder = sortOrder;
	}

	@Override
	public int compare(ItemHolder lhs, ItemHolder rhs) {
		String left;
		String right;
		// Any field other than ID, Name included, falls through to the row's name.
		if (sortField == SortField.ID) {
			left = lhs.info.value;
			right = rhs.info.value;
		} else {
			left = lhs.name;
			right = rhs.name;
		}
		int res;
		if (left == null || right == null) {
			// Example: null against "abc" gives -1, so null sorts first; two nulls give 0; "abc"
			// against null gives 1. Descending negates these and puts nulls last.
			res = left == null ? (right == null ? 0 : -1) : 1;
		} else {
			res = left.compareToIgnoreCase(right);
		}
		return sortOrder == SortOrder.Descending ? -res : res;
	}
}
