/*
 * Single-method callback through which the criteria dialog hands its choice back to its owner.
 */
package app.alert.core;

import com.teldatix.afealertpro.customview.CriteriaButton;

/**
 * Receives the criterion chosen in the criteria dialog (CriteriaDFragment). value is the entered
 * quantity, or "-1" when the criterion takes none; pos is the criterion's position in the
 * criterion adapter; button is the row's criterion button and row the list position of the row.
 */
public interface AlertCriteriaListener {
    void onCriterionSelected(String value, int pos, CriteriaButton button, int row);
}
