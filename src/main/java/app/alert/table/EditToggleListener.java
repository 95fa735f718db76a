/*
 * Handles a row's SMS or email toggle in the alert list. It finds the toggled row, switches that
 * row into edit mode if it is not already there, saves the new flag on the row's AlertConfig, and
 * restyles the paired EditText. Turning a channel on fills an empty field with the session
 * default. Turning it off clears the field only when it still holds that default. The touchedUp
 * tag gates each change and is set back to false afterwards, so a change made while it is not true
 * is ignored.
 */
package app.alert.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.teldatix.afealertpro.R;

import app.model.AlertConfig;
import app.dialogs.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;

public class EditToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	public final AlertListAdapter adapter;
	public final ViewGroup rowContainer;
	public final View anchorView;
	public final EditText editText;
	public final RowViewHolder holder;
	
	@Override
	public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
		int listIndex;
		AlertConfig info;
		
		// Returns unless the touchedUp tag is a true Boolean; the null check stops a missing tag
		// from failing the unboxing cast.
		if (toggleButton.getTag(R.id.touchedUp) == null || !(Boolean) toggleButton.getTag(R.id.touchedUp)) {
			return;
		}
		
		for (int i = 0; i < rowContainer.getChildCount(); i++) {
			View child = rowContainer.getChildAt(i);
			
			// Work happens only while anchorView is still a child of rowContainer; if it is not,
			// nothing changes and touchedUp is left as it was.
			if (child != anchorView) {
				continue;
			}
			
			// The cast requires rowContainer to be a ListView, and the position found selects
			// which AlertConfig gets the new flag.
			listIndex = ((ListView) rowContainer).getPositionForView(anchorView);
			info = (AlertConfig) adapter.getItem(listIndex);
			// A synthetic tap followed by a click on the row's edit button puts the row into edit
			// mode before its data is changed.
			if ((!info.editMode) && (anchorView.getTag() instanceof RowViewHolder)) {
				RowViewHolder rowHolder = (RowViewHolder) anchorView.getTag();
				rowHolder.editButton.dispatchTouchEvent(adapter.createTapEvent());
				rowHolder.editButton.performClick();
			}
			
			editText.setActivated(isChecked);
			
			if (editText == holder.smsEdit) {
				info.smsEnabled = isChecked;
				editText.setTag(R.id.enabled, isChecked);
				
				if (info.smsEnabled) {
					editText.setTextColor(adapter.getContext().getColor(R.color.text_enabled_color));
					
					// The default is filled in only when the field is empty, so text the user
					// typed is kept.
					if (editText.getText().length() == 0) {
						editText.setText(SessionManager.instance.sms);
					}
				} else {
					editText.setTextColor(adapter.getContext().getColor(R.color.text_disabled_color));
					
					String currentText = editText.getText().toString();
					if (currentText != null && currentText.equals(SessionManager.instance.sms)) {
						editText.setText("");
					}
				}
				
				// A session-wide SMS switch that is off takes precedence over the row's own
				// deactivated hint colour.
				if (!SessionManager.instance.smsEnabled) {
					editText.setHintTextColor(adapter.context.getColor(R.color.hint_deactivated_color));
				} else if (!editText.isActivated()) {
					editText.setHintTextColor(adapter.context.getColor(R.color.hint_disabled_color));
				}
			} else if (editText == holder.emailEdit) {
				info.emailEnabled = isChecked;
				editText.setTag(R.id.enabled, isChecked);
				
				if (info.emailEnabled) {
					editText.setTextColor(adapter.getContext().getColor(R.color.text_enabled_color));
					
					if (editText.getText().length() == 0) {
						editText.setText(SessionManager.instance.email);
					}
				} else {
					editText.setTextColor(adapter.getContext().getColor(R.color.text_disabled_color));
					
					String currentText = editText.getText().toString();
					boolean matchesDefault = false;
					
					// The entered addresses equal the defaults when both ";"-separated lists hold the same entries
					if (currentText != null) {
						String[] defaultParts = SessionManager.instance.email.split(";");
						String[] enteredParts = currentText.split(";");
						ArrayList<String> defaults = new ArrayList<>(Arrays.asList(defaultParts));
						ArrayList<String> entered = new ArrayList<>(Arrays.asList(enteredParts));
						
						// A different entry count never matches, for example "a;b" against "a"
						// gives 2 and 1; equal counts then need adapter.containsAllStrings to hold
						// in both directions.
						if (defaults.size() == entered.size()) {
							boolean enteredInDefaults = adapter.containsAllStrings(entered, defaults);
							boolean defaultsInEntered = adapter.containsAllStrings(defaults, entered);
							matchesDefault = enteredInDefaults && defaultsInEntered;
						}
					}
					
					if (matchesDefault) {
						editText.setText("");
					}
				}
				
				if (!editText.isActivated()) {
					editText.setHintTextColor(adapter.context.getColor(R.color.hint_disabled_color));
				}
			}
			
			// Setting this back to false means the next change needs the tag set to true again
			// before it is handled.
			toggleButton.setTag(R.id.touchedUp, false);
		}
	}
	
	/**
	 * The editText should be holder.smsEdit or holder.emailEdit; for any other field only its
	 * activation is set.
	 */
	public EditToggleListener(AlertListAdapter adapter, ViewGroup rowContainer, View anchorView, EditText editText, RowViewHolder holder) {
		this.adapter = adapter;
		this.rowContainer = rowContainer;
		this.anchorView = anchorView;
		this.editText = editText;
		this.holder = holder;
	}
}
