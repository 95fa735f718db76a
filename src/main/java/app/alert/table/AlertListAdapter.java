/*
 * Binds a ListView of alert settings, one AlertConfig per row, and handles the save and delete
 * requests those rows start. getView builds each row once, keeps its widgets in a RowViewHolder
 * stored as the row's tag, and wires listener objects that call back into this adapter; every
 * later call rebinds the widgets from the item. Entering edit mode stores a copy of the item in
 * its backup field, and commitEdit or commitAllEdits copy the saved fields back and clear it.
 * onSaveClicked gathers the row into a CreateUserAlertRequest whose result comes back through
 * onCreateAlertResult, and onDeleteClicked either removes a local row or sends a
 * DeleteAlertsRequest answered through onResultWithView. State shared across these calls lives in
 * editingPosition and editingView, three request flags, and view tags that block a second request
 * from the same view.
 */
package app.alert.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.alert.core.AlertCriteriaListener;
import app.ui.AlertListFragment;
import app.ui.AlertSettingFragment;
import app.ui.Marker;
import app.alert.api.CreateAlertListener;
import app.alert.api.CreateUserAlertRequest;
import app.alert.api.DeleteAlertsRequest;
import app.alert.api.ViewResultCallback;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SessionManager;
import app.model.AlertConfig;
import app.model.CriterionEntry;
import app.model.ItemEntry;
import app.alert.ui.LoginBaseActivity;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CriteriaButton;
import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.AbstractMap;
import java.util.ArrayList;

/**
 * Adapter for the alert rows. Each row has either a stock code field or a selector button,
 * maxCriteria criterion slots, SMS and email channels, and an edit mode backed by a copy of the
 * item. It also receives the create and delete results.
 */
public class AlertListAdapter extends ArrayAdapter implements CreateAlertListener, ViewResultCallback, AlertCriteriaListener, Marker {
	public static DialogFragment pendingDialog;
	/**
	 * Row view of the item now in edit mode, or null when no row is being edited. It is set
	 * together with editingPosition in enableEditMode and cleared in commitEdit and
	 * commitAllEdits.
	 */
	public View editingView;
	/**
	 * List position of the item now in edit mode, or -1 for none. commitEdit treats -1, or any
	 * index outside 0..getCount()-1, as nothing to restore.
	 */
	public int editingPosition = -1;
	/**
	 * These three flags are always cleared together, by onSaveClicked, commitAllEdits and
	 * resetRowState. commitEdit reads them when it decides whether to add a FocusOnLayoutListener.
	 */
	public boolean isFocusRequested = false;
	public boolean isDeleteRequested = false;
	public boolean isRowPending = false;
	public Context context;
	public int rowLayoutRes;
	public FragmentActivity activity;
	public AlertListFragment parentFragment;
	/**
	 * Criterion choices shown on every criterion button. Index 0 is the "please select"
	 * placeholder with key -1, and AlertConfig.criteria keeps indexes into this adapter.
	 */
	public NonstockSpinnerAdapter criterionAdapter;
	/**
	 * Stock choices for rows that use a selector button instead of a code field. Only the
	 * six-argument constructor builds it, and only when alPageDetails is non-null, so otherwise it
	 * stays null. For such rows stockCode holds an index into this adapter as a decimal string.
	 */
	public NonStockAdapter stockAdapter;

	/**
	 * Builds only the criterion adapter, so stockAdapter stays null with this constructor.
	 */
	public AlertListAdapter(Context context, int rowLayoutRes,
			ArrayList<AlertConfig> alStockAlertPageDetails,
			ArrayList<CriterionEntry> alPageDetailsForCriteria,
			FragmentActivity activity, AlertListFragment fragment) {
		super(context, rowLayoutRes, alStockAlertPageDetails);
		this.context = context;
		this.rowLayoutRes = rowLayoutRes;
		this.activity = activity;
		this.parentFragment = fragment;
		// The placeholder goes in first so that adapter index 0 means no criterion chosen. Its key
		// of -1 is what onSaveClicked skips when it collects criteria.
		ArrayList<ChoiceItem> alStockCriterion = new ArrayList<ChoiceItem>();
		alStockCriterion.add(new ChoiceItem(-1,
				getContext().getString(R.string.please_select), null, null, -1));
		for (int i = 0; i < alPageDetailsForCriteria.size(); i++) {
			String label = "";
			// The label follows the ordinal of the current language. Ordinal 1 takes
			// nameSecondLanguage, 2 takes nameThirdLanguage, and any other value takes name. For
			// example, ordinal 2 shows nameThirdLanguage for every entry.
			switch (AppData.getInstance().language.ordinal()) {
			case 1:
				label = alPageDetailsForCriteria.get(i).nameSecondLanguage;
				break;
			case 2:
				label = alPageDetailsForCriteria.get(i).nameThirdLanguage;
				break;
			default:
				label = alPageDetailsForCriteria.get(i).name;
				break;
			}
			alStockCriterion.add(new ChoiceItem(
					alPageDetailsForCriteria.get(i).id, label,
					alPageDetailsForCriteria.get(i).parameters,
					alPageDetailsForCriteria.get(i).details,
					alPageDetailsForCriteria.get(i).type));
		}
		criterionAdapter = new NonstockSpinnerAdapter(context, alStockCriterion);
	}

	/**
	 * Does the same criterion setup as the other constructor, then builds stockAdapter from
	 * alPageDetails.
	 */
	public AlertListAdapter(Context context, int rowLayoutRes,
			ArrayList<AlertConfig> alStockAlertPageDetails,
			ArrayList<ItemEntry> alPageDetails,
			ArrayList<CriterionEntry> alPageDetailsForCriteria,
			FragmentActivity activity, AlertListFragment fragment) {
		super(context, rowLayoutRes, alStockAlertPageDetails);
		this.context = context;
		this.rowLayoutRes = rowLayoutRes;
		this.activity = activity;
		this.parentFragment = fragment;
		ArrayList<ChoiceItem> alStockCriterion = new ArrayList<ChoiceItem>();
		alStockCriterion.add(new ChoiceItem(-1,
				getContext().getString(R.string.please_select), null, null, -1));
		for (int i = 0; i < alPageDetailsForCriteria.size(); i++) {
			String label = "";
			switch (AppData.getInstance().language.ordinal()) {
			case 1:
				label = alPageDetailsForCriteria.get(i).nameSecondLanguage;
				break;
			case 2:
				label = alPageDetailsForCriteria.get(i).nameThirdLanguage;
				break;
			default:
				label = alPageDetailsForCriteria.get(i).name;
				break;
			}
			alStockCriterion.add(new ChoiceItem(
					alPageDetailsForCriteria.get(i).id, label,
					alPageDetailsForCriteria.get(i).parameters,
					alPageDetailsForCriteria.get(i).details,
					alPageDetailsForCriteria.get(i).type));
		}
		criterionAdapter = new NonstockSpinnerAdapter(context, alStockCriterion);

		// Index 0 is a placeholder with id -1L, matching the criterion list, so stockCode "0"
		// stands for no selection.
		ArrayList<NamedItem> alStock = new ArrayList<NamedItem>();
		alStock.add(new NamedItem(-1L, this.activity
				.getString(R.string.please_select), -1));

		if (alPageDetails != null) {
			for (int i = 0; i < alPageDetails.size(); i++) {
				int type = -1;

				String label = "";
				switch (AppData.getInstance().language.ordinal()) {
				case 1:
					label = alPageDetails.get(i).nameSecondLanguage;
					break;
				case 2:
					label = alPageDetails.get(i).nameThirdLanguage;
					break;
				default:
					label = alPageDetails.get(i).name;
					break;
				}
				// An empty type string leaves type at -1. Any other text goes through
				// Integer.parseInt, and the id goes through Long.parseLong, so text that is not
				// numeric throws NumberFormatException and stops construction.
				if (!alPageDetails.get(i).type.equals("")) {
					type = Integer.parseInt(alPageDetails.get(i).type);
				}
				alStock.add(new NamedItem(Long.parseLong(alPageDetails.get(i).id), label,
						type));
			}
			stockAdapter = new NonStockAdapter(context, alStock);
		} else {
			// With no stock list only a log line is written, and stockAdapter stays null.
			AppUtils.logMessage("alPageDetails == null");
		}
	}

	/**
	 * Inflates and wires a row only when convertView is null, otherwise reuses the given view. In
	 * both cases every widget is then rebound from the AlertConfig at position, so no state from a
	 * recycled row should survive the second half of this method.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(rowLayoutRes, parent, false);

			// The holder becomes the row's tag further down. Every callback that walks up from a
			// clicked widget to the row view gets its widgets back through getTag.
			final RowViewHolder rowViewHolder = new RowViewHolder();
			rowViewHolder.stockEdit = ((EditText) rowView
					.findViewById(R.id.edit_StockNo));
			rowViewHolder.deleteButton = ((Button) rowView
					.findViewById(R.id.button_nonStock));
			rowViewHolder.enableSwitch = ((CompoundButton) rowView
					.findViewById(R.id.switch_activate));
			rowViewHolder.statusText = ((TextView) rowView
					.findViewById(R.id.label_valid_date));
			rowViewHolder.detailLayout = ((LinearLayout) rowView
					.findViewById(R.id.ll_criteria));
			rowViewHolder.criteriaButtons = new ArrayList<CriteriaButton>();
			rowViewHolder.criteriaInputs = new ArrayList<EditText>();

			rowViewHolder.activateSwitch = ((CompoundButton) rowView
					.findViewById(R.id.btn_update_sms));
			rowViewHolder.smsEdit = ((EditText) rowView
					.findViewById(R.id.edit_SMS));
			rowViewHolder.emailSwitch = ((CompoundButton) rowView
					.findViewById(R.id.btn_update_email));
			rowViewHolder.emailEdit = ((EditText) rowView
					.findViewById(R.id.edit_Email));
			rowViewHolder.editButton = ((ImageButton) rowView
					.findViewById(R.id.imageButton_edit_alert));
			rowViewHolder.editIcons = ((LinearLayout) rowView
					.findViewById(R.id.container_edit_icons));
			rowViewHolder.swipeRow = ((LinearLayoutWithDeleteButton) rowView
					.findViewById(R.id.ll_slide));
			// Each swipe row gets its own gesture detector, which feeds touches to a
			// SwipeGestureListener bound to this adapter and that row.
			rowViewHolder.swipeRow.touchHelper = new GestureDetectorCompat(rowView.getContext(),
					new SwipeGestureListener(this, rowViewHolder.swipeRow));

			FrameLayout sep = rowView
					.findViewById(R.id.cell_separator);
			rowViewHolder.labelText = rowView
					.findViewById(R.id.tv_separator);
			rowViewHolder.frame = rowView
					.findViewById(R.id.container_alert_items);

			// Fixes the width to the text "00/00/0000" in the view's own paint plus its padding,
			// so the column keeps one width whatever date is shown.
			setWidthForText(rowViewHolder.statusText, "00/00/0000");

			rowViewHolder.activateSwitch
					.setOnClickListener(new ClearFocusClickListener(this,
							rowViewHolder));
			rowViewHolder.emailSwitch
					.setOnClickListener(new RequestFocusClickListener(this,
							rowViewHolder));

			// There is one criterion slot per maxCriteria. Every AlertConfig must have at least
			// that many entries in criteria and criteriaValues, as addBlankAlert builds them.
			for (int i = 0; i < AppData.getInstance().maxCriteria; i++) {
				// One cell_criteria view is added per slot, so child i of detailLayout holds
				// criteriaButtons[i] and criteriaInputs[i]. onSaveClicked relies on that order
				// when it walks the children of detailLayout.
				View criteriaCell = inflater.inflate(R.layout.cell_criteria, parent,
						false);
				rowViewHolder.detailLayout.addView(criteriaCell);
				rowViewHolder.criteriaButtons
						.add(criteriaCell
								.findViewById(R.id.button_Criteria));
				// The criterionButtonPos tag holds the slot index. onCriterionSelected reads it to
				// know which entry of criteria and criteriaValues to write.
				rowViewHolder.criteriaButtons.get(i).setTag(
						R.id.criterionButtonPos, i);
				rowViewHolder.criteriaButtons.get(i)
						.setOnClickListener(
								new CriteriaClickListener(this, rowViewHolder,
										parent, rowView, i));

				rowViewHolder.criteriaInputs.add(criteriaCell
						.findViewById(R.id.edit_CriteriaInput));
				// TYPE_NULL keeps the soft keyboard from opening for these fields, and the touch
				// listener set next handles taps on them.
				rowViewHolder.criteriaInputs.get(i).setInputType(
						InputType.TYPE_NULL);
				rowViewHolder.criteriaInputs.get(i).setOnTouchListener(
						new CriteriaTouchUpListener(this, rowViewHolder,
								parent, rowView, i));
				// The original backgrounds are saved under backgroundDrawable before enableEditing
				// and disableEditing change them, for example to transparent.
				rowViewHolder.criteriaButtons.get(i).setTag(
						R.id.backgroundDrawable,
						rowViewHolder.criteriaButtons.get(i).getBackground());
				rowViewHolder.criteriaInputs.get(i).setTag(
						R.id.backgroundDrawable,
						rowViewHolder.criteriaInputs.get(i).getBackground());
				// Sizes each criterion input to fit twelve digits, using the same measure as the
				// status text.
				setWidthForText(rowViewHolder.criteriaInputs.get(i),
						"000000000000");
			}

			// A row layout has either the typed code field or the selector button. Both branches
			// here, and later ones, test for null before use.
			if (rowViewHolder.stockEdit != null) {
				// This is the same width rule as setWidthForText: twelve zeros measured in the
				// field's paint, plus left and right padding.
				float nMaxWidth = rowViewHolder.stockEdit.getPaint()
						.measureText("000000000000");

				rowViewHolder.stockEdit
						.setWidth(rowViewHolder.stockEdit.getPaddingLeft()
								+ rowViewHolder.stockEdit.getPaddingRight()
								+ (int) nMaxWidth);

				rowViewHolder.stockEdit
						.setCustomSelectionActionModeCallback(new EditSelectionCallback(
								this));

				rowViewHolder.stockEdit
						.setOnFocusChangeListener(new EditTextFocusListener(
								this, parent, rowView));

				// Touches on the code field go through TouchDownListener, which holds this
				// adapter, the list, the row and the holder.
				rowViewHolder.stockEdit.setOnTouchListener(new TouchDownListener(this, parent, rowView, rowViewHolder));

				rowViewHolder.stockEdit.setTag(R.id.backgroundDrawable, rowViewHolder.stockEdit.getBackground());

				rowViewHolder.stockEdit
						.setOnEditorActionListener(new SearchEditorActionListener(this));
			}
			if (rowViewHolder.deleteButton != null) {
				rowViewHolder.deleteButton
						.setOnClickListener(new NonStockClickListener(this, rowViewHolder, parent, rowView));

				rowViewHolder.deleteButton.setTag(
						R.id.backgroundDrawable,
						rowViewHolder.deleteButton.getBackground());
			}

			// The edit mode tag starts as false. It is rebound from the item's editMode on every
			// pass below, and updateRowVisibility reads it.
			rowViewHolder.editButton.setTag(R.id.imageButtonEditMode, false);

			rowViewHolder.smsEdit.setTag(R.id.backgroundDrawable, rowViewHolder.smsEdit.getBackground());
			rowViewHolder.emailEdit.setTag(R.id.backgroundDrawable, rowViewHolder.emailEdit.getBackground());

			rowViewHolder.smsEdit.setCustomSelectionActionModeCallback(new EditSelectionCallback(this));
			rowViewHolder.emailEdit.setCustomSelectionActionModeCallback(new EditSelectionCallback(this));

			// The SMS and email pairs get the same wiring from bindSwitchAndText: each switch gets
			// a touch and a checked listener, and each field gets a touch listener.
			bindSwitchAndText(rowViewHolder.activateSwitch, rowViewHolder.smsEdit, parent, rowView, rowViewHolder);
			bindSwitchAndText(rowViewHolder.emailSwitch, rowViewHolder.emailEdit, parent, rowView, rowViewHolder);

			// Email and SMS use different focus listener classes, EmptyFieldFocusListener and
			// DefaultTextFocusListener.
			rowViewHolder.emailEdit.setOnFocusChangeListener(new EmptyFieldFocusListener(this, rowViewHolder));
			rowViewHolder.smsEdit.setOnFocusChangeListener(new DefaultTextFocusListener(this, rowViewHolder));

			rowViewHolder.enableSwitch.setOnTouchListener(new AlertRowTouchListener(this, parent, rowView));
			rowViewHolder.enableSwitch.setOnCheckedChangeListener(new ActivateCheckListener(this, parent, rowView, rowViewHolder));

			// enableEditMode only finishes entering edit mode when the clicked view's touchedUp
			// tag is true. onRowTouch sets that tag on ACTION_UP.
			rowViewHolder.editButton.setOnTouchListener(new TouchedUpMarkerListener(this));

			rowViewHolder.editButton.setOnClickListener(new RowClickListener(this, rowViewHolder, parent, rowView));

			// The icons are added in the order delete, cancel, save. onSaveClicked and
			// showAlertDialog reach the row view by going exactly five parents up from the clicked
			// icon, so this nesting must not change.
			ImageButton deleteButtonIcon = createIconButton(R.drawable.ic_rubbishbin);
			deleteButtonIcon.setId(R.id.imageButtonDeleteAlert);
			deleteButtonIcon.setOnClickListener(
					new DeleteClickListener(this, parent, rowView, rowViewHolder));

			rowViewHolder.editIcons.addView(deleteButtonIcon);

			ImageButton cancelButtonIcon = createIconButton(R.drawable.ic_cancel);

			cancelButtonIcon.setOnClickListener(new ListRowClickListener(this, parent, rowView));

			rowViewHolder.editIcons.addView(cancelButtonIcon);
			ImageButton saveButtonIcon = createIconButton(R.drawable.ic_confirm);
			saveButtonIcon.setOnClickListener(new CheckedRowClickListener(this, parent, rowView, rowViewHolder));
			rowViewHolder.editIcons.addView(saveButtonIcon);

			rowView.setTag(rowViewHolder);
		} else {
			// A reused row is marked for layout again before it is rebound with another item's
			// content.
			convertView.forceLayout();
			rowView = convertView;
		}

		final RowViewHolder holder = (RowViewHolder) rowView.getTag();
		// selectedPosition records which item this holder now shows. enableEditing,
		// disableEditing, commitEdit, commitAllEdits and resetRowState use it to find the item or
		// to skip a row that has been recycled.
		holder.selectedPosition = position;
		if (holder.stockEdit != null) {
			holder.stockEdit.setText(((AlertConfig) getItem(position)).stockCode);
		} else if (holder.deleteButton != null) {
			String text = "";
			if (((AlertConfig) getItem(position)).stockCode != null) {
				// For selector rows, stockCode is parsed as an index into stockAdapter. For
				// example, "3" shows the name of item 3, and null shows the placeholder, or an
				// empty string if stockAdapter is null.
				text = ((NamedItem) stockAdapter.getItem(
						Integer.parseInt(((AlertConfig) getItem(position)).stockCode))).name;
			} else {
				text = (stockAdapter == null ? "" : ((NamedItem) stockAdapter.getItem(0)).name);
			}
			holder.deleteButton.setText(text);
		}

		holder.enableSwitch
				.setChecked(((AlertConfig) getItem(position)).active);
		holder.editButton.setTag(R.id.imageButtonEditMode,
				((AlertConfig) getItem(position)).editMode);

		// In edit mode the edit icons replace the edit button, the date and the enable switch, and
		// touchMoved is set on the swipe row. Outside edit mode the reverse applies.
		if (((AlertConfig) getItem(position)).editMode) {
			holder.editButton.setAlpha(0.4f);
			holder.editButton.setVisibility(View.GONE);
			holder.editIcons.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.GONE);
			holder.enableSwitch.setVisibility(View.GONE);
			holder.swipeRow.touchMoved = true;
		} else {
			holder.editButton.setAlpha(1f);
			holder.editButton.setVisibility(View.VISIBLE);
			holder.editIcons.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.enableSwitch.setVisibility(View.VISIBLE);
			holder.swipeRow.touchMoved = false;
		}

		// The tag was just set from editMode, so the enable switch can only be used while the row
		// is not being edited.
		if (((Boolean)holder.editButton.getTag(R.id.imageButtonEditMode))) {
			holder.enableSwitch.setEnabled(false);
		} else {
			holder.enableSwitch.setEnabled(true);
		}

		holder.activateSwitch
				.setChecked(((AlertConfig) getItem(position)).smsEnabled);
		holder.emailSwitch
				.setChecked(((AlertConfig) getItem(position)).emailEnabled);

		// There are three cases for the SMS field. If SMS is on and a number is stored, the field
		// shows it. If SMS is off, the field is empty. If SMS is on but nothing is stored, the
		// field shows the session's SMS. Each setText is preceded by setTag(true), as elsewhere in
		// this class before text is set from code.
		if (((AlertConfig) getItem(position)).smsEnabled
				&& ((AlertConfig) getItem(position)).sms != null
				&& !((AlertConfig) getItem(position)).sms.equals("")) {
			holder.smsEdit.setTag(true);
			holder.smsEdit
					.setText(((AlertConfig) getItem(position)).sms);
		} else if (!((AlertConfig) getItem(position)).smsEnabled) {
			holder.smsEdit.setTag(true);
			holder.smsEdit.setText("");
		} else {
			holder.smsEdit.setTag(true);
			holder.smsEdit.setText(SessionManager.instance.sms);
		}

		// Email is handled like SMS, except that a stored address is also shown in edit mode while
		// email is off. For example, emailEnabled false with editMode true and email "a@b" shows
		// "a@b", while the same item outside edit mode shows an empty field.
		if ((((AlertConfig) getItem(position)).emailEnabled || ((AlertConfig) getItem(position)).editMode)
				&& ((AlertConfig) getItem(position)).email != null
				&& !((AlertConfig) getItem(position)).email.equals("")) {
			holder.emailEdit.setTag(true);
			holder.emailEdit
					.setText(((AlertConfig) getItem(position)).email);
		} else if (!((AlertConfig) getItem(position)).emailEnabled) {
			holder.emailEdit.setTag(true);
			holder.emailEdit.setText("");
		} else {
			holder.emailEdit.setTag(true);
			holder.emailEdit
					.setText(SessionManager.instance.email);
		}

		// Text color only reflects whether the channel is on. Whether the field can be used is
		// decided later by updateRowVisibility.
		if (((AlertConfig) getItem(position)).emailEnabled) {
			holder.emailEdit.setTextColor(getContext().getColor(
					R.color.text_enabled_color));
		} else {
			holder.emailEdit.setTextColor(getContext().getColor(
					R.color.text_disabled_color));
		}

		if (((AlertConfig) getItem(position)).smsEnabled) {
			holder.smsEdit.setTextColor(getContext().getColor(
					R.color.text_enabled_color));
		} else {
			holder.smsEdit.setTextColor(getContext().getColor(
					R.color.text_disabled_color));
		}

		// The enabled tag and the activated state repeat the item's channel flags on the views for
		// listeners that read only the view.
		holder.smsEdit.setTag(R.id.enabled,
				((AlertConfig) getItem(position)).smsEnabled);
		holder.emailEdit.setTag(R.id.enabled,
				((AlertConfig) getItem(position)).emailEnabled);

		holder.smsEdit
				.setActivated(((AlertConfig) getItem(position)).smsEnabled);
		holder.emailEdit
				.setActivated(((AlertConfig) getItem(position)).emailEnabled);

		// Every slot up to maxCriteria is read from criteria and criteriaValues, so both lists
		// must have at least that many entries. A value of -1 means no choice. Any other value is
		// used directly as the criterionAdapter index and as the selectedItemPos tag. For example,
		// criteria [3, -1] shows item 3's label in slot 0 and the placeholder in slot 1, whose tag
		// is 0.
		for (int i = 0; i < AppData.getInstance().maxCriteria; i++) {
			if (((AlertConfig) getItem(position)).criteria.get(i) != -1) {
				holder.criteriaButtons
						.get(i)
						.setTag(
								R.id.selectedItemPos,
								((AlertConfig) getItem(position)).criteria
										.get(i));
				holder.criteriaButtons
						.get(i)
						.setText(
								((ChoiceItem) criterionAdapter
										.getItem(((AlertConfig) getItem(position)).criteria
												.get(i))).label);
			} else {
				holder.criteriaButtons.get(i).setTag(R.id.selectedItemPos, 0);
				holder.criteriaButtons
						.get(i)
						.setText(
								((ChoiceItem) criterionAdapter.getItem(0)).label);
			}

			// Input visibility runs through these cases. instrumentType 60 hides it. A chosen
			// criterion whose choices are null shows an empty input. A first choice whose value is
			// "float" shows the stored value. A first choice with an empty value hides the input
			// but keeps its space. No choice clears the text and the stored value.
			if (parentFragment.instrumentType == 60) {
				holder.criteriaInputs.get(i).setVisibility(View.GONE);
			} else if (((AlertConfig) getItem(position)).criteria
					.get(i) != -1
					&& (((ChoiceItem) criterionAdapter
							.getItem(((AlertConfig) getItem(position)).criteria
									.get(i))).choices) == null) {
				holder.criteriaInputs.get(i).setVisibility(View.VISIBLE);
				holder.criteriaInputs.get(i).setText("");
			} else if (((AlertConfig) getItem(position)).criteria
					.get(i) != -1
					&& !((String) ((AbstractMap.SimpleEntry) ((ChoiceItem) criterionAdapter
							.getItem(((AlertConfig) getItem(position)).criteria
									.get(i))).choices
							.get(0)).getValue()).equals("")) {

				if (((String) ((AbstractMap.SimpleEntry) ((ChoiceItem) criterionAdapter
						.getItem(((AlertConfig) getItem(position)).criteria
								.get(i))).choices.get(0)).getValue())
						.equals("float")) {
					holder.criteriaInputs.get(i).setVisibility(View.VISIBLE);

					String text = "";
					// The stored value is shown only when isNumeric accepts all of it. For
					// example, "12.5" is shown where '.' is the decimal mark, and "12a" shows an
					// empty field.
					if (isNumeric(
							((AlertConfig) getItem(position)).criteriaValues
									.get(i))) {
						text = ((AlertConfig) getItem(position)).criteriaValues
								.get(i);
					}

					holder.criteriaInputs.get(i).setText(text);
				}
			} else if (((AlertConfig) getItem(position)).criteria
					.get(i) != -1) {
				holder.criteriaInputs.get(i).setVisibility(View.INVISIBLE);
				holder.criteriaInputs.get(i).setText("");
			} else {
				// This is the one place where getView writes back to the model: an empty slot also
				// has its stored value reset to "".
				holder.criteriaInputs.get(i).setText("");
				((AlertConfig) getItem(position)).criteriaValues.set(i, "");
			}
		}

		// The date line is written only when validDate is non-empty.
		if (((AlertConfig) getItem(position)).validDate != null
				&& !((AlertConfig) getItem(position)).validDate.equals("")) {
			holder.statusText.setText(getContext().getString(R.string.valid_till)
					+ ((AlertConfig) getItem(position)).validDate);
		}

		// When the session has SMS turned off, the SMS field and switch cannot be used. getView
		// does not turn them back on, and enableEditing checks the same session flag on its own.
		if (!SessionManager.instance.smsEnabled) {
			holder.smsEdit.setInputType(InputType.TYPE_NULL);
			holder.smsEdit.setFocusable(false);
			holder.smsEdit.setEnabled(false);

			holder.activateSwitch.setClickable(false);
		}

		// The row label is the alert string plus the position counted from 1, so position 0 shows
		// suffix 1.
		holder.labelText.setText(context.getString(R.string.alert)
				+ (position + 1));

		if (holder.criteriaButtons.size() > 0) {
			holder.criteriaButtons.get(0).requestLayout();
		}

		// This runs last because it reads the enable switch's checked state and the edit mode tag,
		// which are both set above.
		updateRowVisibility(holder);
		AppUtils.logMessage("getview()");
		return rowView;
	}

	/**
	 * Picks one of three row states. If the alert is off, the fields stay editable without edit
	 * mode, and the edit button and date are hidden. If it is on and not being edited, the fields
	 * are locked and the edit button and date are shown. If it is on and being edited, the fields
	 * are editable and the button and date are hidden.
	 */
	public final void updateRowVisibility(RowViewHolder holder) {
		if (!holder.enableSwitch.isChecked()) {
			enableEditing(holder);
			holder.editButton.setTag(R.id.imageButtonEditMode, false);
			holder.editButton.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
		} else if (!(Boolean)holder.editButton.getTag(R.id.imageButtonEditMode)) {

			disableEditing(holder);

			holder.enableSwitch.setEnabled(true);

			holder.statusText.setVisibility(View.VISIBLE);
			holder.editButton.setVisibility(View.VISIBLE);
		} else {
			enableEditing(holder);
			holder.statusText.setVisibility(View.GONE);
			holder.editButton.setVisibility(View.GONE);
		}
	}

	public final void bindSwitchAndText(CompoundButton switchView,
			EditText editText, ViewGroup parent, View rowView, RowViewHolder rowViewHolder) {

		switchView.setOnTouchListener(new RowTouchListener(this, parent, rowView));

		editText.setOnTouchListener(new EditTextTouchListener(this, parent, rowView, editText, rowViewHolder));

		switchView.setOnCheckedChangeListener(new EditToggleListener(this,
				parent, rowView, editText, rowViewHolder));
	}

	/**
	 * Width is left padding plus right padding plus the measured width, with the fraction dropped.
	 * For example, padding 8 and 8 with a measured 63.7 gives 79 pixels.
	 */
	public final void setWidthForText(TextView view, String textToMeasure) {
		float nMaxWidth = view.getPaint().measureText(
				textToMeasure);
		view.setWidth(
				view.getPaddingLeft() + view.getPaddingRight() + (int) nMaxWidth);
	}

	/**
	 * Builds one edit icon at 42 by 32 dp with 1 dp side margins and 8 by 4 dp padding. The image
	 * scales to fit inside the padded area.
	 */
	public final ImageButton createIconButton(int iconRes) {
		ImageButton imageButton = new ImageButton(this.getContext());
		imageButton.setBackground(getContext().getDrawable(R.drawable.imagebutton_background_press));
		imageButton.setImageResource(iconRes);
		imageButton.setScaleType(ImageButton.ScaleType.FIT_CENTER);
		imageButton.setAdjustViewBounds(true);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPixels(42),
				AppUtils.dpToPixels(32));
		linearLayoutParams.setMargins(AppUtils.dpToPixels(1), 0, AppUtils.dpToPixels(1), 0);
		imageButton.setLayoutParams(linearLayoutParams);
		imageButton.setPadding(AppUtils.dpToPixels(8), AppUtils.dpToPixels(4),
				AppUtils.dpToPixels(8), AppUtils.dpToPixels(4));
		return imageButton;
	}

	/**
	 * Saves a row from its save icon. The icon is disabled first so a second tap cannot send
	 * again. Early exits and the result path turn it back on, through the refresh branch,
	 * clearUploadingState or the dialog's dismiss listener.
	 */
	public void onSaveClicked(View v) {
		v.setEnabled(false);
		isFocusRequested = false;
		isDeleteRequested = false;
		isRowPending = false;
		AppUtils.hideKeyboard(activity.getCurrentFocus());

		// Five parent levels lead from the save icon in editIcons to the row view whose tag is the
		// holder.
		ViewGroup rowView = ((ViewGroup) v.getParent().getParent()
				.getParent().getParent().getParent());
		final RowViewHolder holder = (RowViewHolder) rowView.getTag();
		holder.frame.requestFocus();
		// An alertuploading tag of true means a request from this icon is still running. Then only
		// the info dialog is shown, through showAlertDialog, which also sets the tag back to
		// false.
		if (v.getTag(R.id.alertuploading) != null
				&& (Boolean) v.getTag(R.id.alertuploading)) {
			showAlertDialog("",
					getContext().getString(R.string.info_creating_alert),
					holder, v, true);
			return;
		}
		v.setTag(R.id.alertuploading, true);

		// While the refresh action shows an action view, nothing is sent, and the icon is freed at
		// once.
		if (isRefreshVisible()) {
			// nothing is sent, so the icon is freed for the next tap
			v.setTag(R.id.alertuploading, false);
			v.setEnabled(true);
			return;
		}
		final int position = ((ListView) rowView.getParent())
				.getPositionForView(rowView);

		String sStockValue = "";
		String sAlertId = ((AlertConfig) getItem(position)).alertId;

		// positionOfCreatingView ties this icon to the item. onCreateAlertResult and
		// showAlertDialog read it to find the item again, and clearUploadingState removes it.
		v.setTag(R.id.positionOfCreatingView, position);
		if (holder.stockEdit != null) {
			sStockValue = holder.stockEdit.getText().toString();
		} else if (holder.deleteButton != null) {
			// For selector rows, a null, empty or "0" stockCode means the placeholder. The method
			// returns here in each of these cases, with a dialog only when instrumentType is 4 or
			// 60.
			if (((AlertConfig) getItem(position)).stockCode == null
					|| ((AlertConfig) getItem(position)).stockCode.equals("")
					|| ((AlertConfig) getItem(position)).stockCode.equals("0")) {
				if (parentFragment.instrumentType == 4) {
					showAlertDialog(
							"",
							getContext().getString(
									R.string.invalid_index_code_empty), holder,
							v, true);
				} else if (parentFragment.instrumentType == 60) {
					showAlertDialog(
							"",
							getContext().getString(
									R.string.invalid_industry_code_empty),
							holder, v, true);
				}
				return;
			}
			// The value sent is the id of the chosen stock, not its index. For example, stockCode
			// "2" sends the id of stockAdapter item 2.
			sStockValue = String.valueOf(((NamedItem) stockAdapter.getItem(Integer.parseInt(((AlertConfig) getItem(position)).stockCode)))
							.id);
		}
		// A typed code made only of spaces counts as empty.
		if (sStockValue.trim().equals("")) {
			showAlertDialog("",
					getContext().getString(R.string.invalid_stock_code_empty),
					holder, v, true);
			return;
		}
		// The enable switch is sent as "Y" or "N".
		String enabled = holder.enableSwitch.isChecked() ? "Y" : "N";
		String sms = "";
		// SMS is sent only while its switch is on: the typed text, or the session's SMS when the
		// field is empty. With the switch off the value is "" whatever the field holds.
		if (!holder.smsEdit.getText().toString().equals("")) {
			if (holder.activateSwitch.isChecked()) {
				if (!holder.smsEdit.getText().toString().equals("")){
					sms = holder.smsEdit.getText().toString();
				} else {
					sms = SessionManager.instance.sms;
				}
			}
		} else if (holder.activateSwitch.isChecked()) {
			sms = SessionManager.instance.sms;
		}
		String email = "";
		// The email text is trimmed and written back before it is used. So a field holding only
		// spaces becomes empty, and a checked switch then falls back to the session's email.
		if (!holder.emailEdit.getText().toString().equals("")) {
			holder.emailEdit.setTag(true);
			holder.emailEdit.setText(holder.emailEdit.getText().toString().trim());
			if (holder.emailSwitch.isChecked()) {
				if (!holder.emailEdit.getText().toString().equals("")){
					email = holder.emailEdit.getText().toString();
				} else {
					email = SessionManager.instance.email;
				}
			}
		} else if (holder.emailSwitch.isChecked()) {
			email = SessionManager.instance.email;
		}

		// Walks the criterion cells in slot order. Each button's selectedItemPos tag is the
		// adapter index of its choice, and the placeholder key -1 is skipped. For example, slot 0
		// on the placeholder and slot 1 on a criterion with key 7 and a visible input "10" give
		// one entry ("7", its type, "10").
		int count = holder.detailLayout.getChildCount();

		ArrayList<BrokerLabels> criteria = new ArrayList<BrokerLabels>();
		boolean criteriaValid = false;
		ChoiceItem lastSavedCrit = null;

		for (int i = 0; i < count; i++) {

			lastSavedCrit = (ChoiceItem) criterionAdapter
					.getItem((Integer) holder.detailLayout.getChildAt(i)
							.findViewById(R.id.button_Criteria)
							.getTag(R.id.selectedItemPos));

			String sCriterionNumber = Integer.toString(lastSavedCrit.key);
			if (!sCriterionNumber.equals("-1")) {
				// The type sent is the key of the criterion's first choices entry.
				String criterionType = String.valueOf(((AbstractMap.SimpleEntry) lastSavedCrit.choices
						.get(0)).getKey());
				// A hidden input sends a single space, not an empty string.
				String sCriterionValue = " ";
				if (holder.criteriaInputs.get(i).getVisibility() == View.VISIBLE) {
					sCriterionValue = holder.criteriaInputs.get(i)
							.getText().toString();
				}
				criteria.add(new BrokerLabels(this, sCriterionNumber,
						criterionType, sCriterionValue));

				criteriaValid = true;
			}
		}

		// At least one slot must hold a real criterion, or the save stops with a dialog.
		if (!criteriaValid) {
			showAlertDialog(
					"",
					SessionManager.instance.context.getString(R.string.invalid_criterion_missing),
					holder, v, true);
			return;
		}
		v.setTag(R.id.positionOfCreatingView, position);

		boolean fromMainActivity = context instanceof MainActivity;
		// A progress indicator is shown while the request runs. showAlertDialog and
		// onResultWithView hide it again.
		if (AppDelegate.currentActivity != null) {
			AppDelegate.currentActivity.setProgress(null, true);
		}
		// The icon passed here carries the positionOfCreatingView tag that onCreateAlertResult
		// reads to find the item.
		new CreateUserAlertRequest(this, sStockValue, enabled, email, sms,
				"", criteria, sAlertId, v)
				.execute();
	}

	/**
	 * Handles a criterion choice at adapter index pos for the row at position. If the row is not
	 * in edit mode, it is put there first. After the branches, the choice is stored in criteria
	 * for this button's slot.
	 */
	public void onCriterionSelected(String value, int pos, CriteriaButton criterionButton,
			int position) {
		if (!((AlertConfig) getItem(position)).editMode) {
			// Six parent levels lead from a criterion button to the row view.
			RowViewHolder viewHolder = (RowViewHolder)((View) criterionButton.getParent()
						.getParent().getParent().getParent().getParent()
						.getParent()).getTag();
			// A synthetic ACTION_UP reaches the edit button's touch listener before performClick,
			// as a real tap would. This matters because enableEditMode only proceeds when
			// touchedUp is true.
			MotionEvent tapEvent = createTapEvent();
			viewHolder.editButton.dispatchTouchEvent(tapEvent);
			viewHolder.editButton.performClick();
		}

		criterionButton
				.setText(((ChoiceItem) criterionAdapter.getItem(pos)).label);

		TextView editText = ((ViewGroup) criterionButton
				.getParent()).findViewById(R.id.edit_CriteriaInput);

		criterionButton
				.setTag(R.id.selectedItemPos, pos);

		// Choosing the placeholder clears both the field and the stored value. The input stays
		// shown except when instrumentType is 60.
		if (pos == 0) {
			if (parentFragment.instrumentType == 60) {
				editText.setVisibility(View.GONE);
			} else {
				editText.setVisibility(View.VISIBLE);
			}
			editText.setText("");
			((AlertConfig) getItem(position)).criteriaValues.set(
					(Integer) criterionButton
							.getTag(R.id.criterionButtonPos),
					"");
		} else if (pos < criterionAdapter.getCount()) {
			// Only criteria whose first choice has a non-empty value reach this branch, and of
			// those only "float" ones fill the input with the cleaned value.
			if (!((String) ((AbstractMap.SimpleEntry) ((ChoiceItem) criterionAdapter
					.getItem(pos)).choices.get(0)).getValue())
					.equals("")) {
				if (((String) ((AbstractMap.SimpleEntry) ((ChoiceItem) criterionAdapter
						.getItem(pos)).choices.get(0)).getValue())
						.equals("float")) {
					// strip trailing zeros, and the decimal point if nothing follows it
					int nCursorPos = 1;
					String sCriterion = value;
					// Counts trailing zeros, and the point is cut only when it sits directly
					// before them. For example, "12.00" becomes "12", while "12.50" and "100" stay
					// as they are.
					while (sCriterion.lastIndexOf(
							"0",
							sCriterion.length()
									- nCursorPos) == sCriterion.length()
							- nCursorPos)
						nCursorPos++;
					if (sCriterion.lastIndexOf(".") == sCriterion.length()
							- nCursorPos)
						sCriterion = sCriterion.substring(
								0,
								sCriterion.length()
										- nCursorPos);
					editText.setText(sCriterion);
					editText.setVisibility(View.VISIBLE);
					AppUtils.restoreBackground(editText);
					((AlertConfig) getItem(position)).criteriaValues.set(
							(Integer) criterionButton
									.getTag(R.id.criterionButtonPos),
							sCriterion);
				}
			} else {
				// A criterion whose first choice has an empty value takes no input. Focus is
				// cleared, the field is hidden and emptied, and the stored value becomes "".
				if (activity.getWindow().getCurrentFocus() != null) {
					activity.getWindow().getCurrentFocus().clearFocus();
				}
				if (parentFragment.instrumentType == 60)
					editText.setVisibility(View.GONE);
				else {
					editText.setVisibility(View.INVISIBLE);
				}

				editText.setText("");
				((AlertConfig) getItem(position)).criteriaValues.set(
						(Integer) criterionButton
								.getTag(R.id.criterionButtonPos),
						"");
			}
		}

		((AlertConfig) getItem(position)).criteria.set(
				(Integer) criterionButton
						.getTag(R.id.criterionButtonPos),
				pos);
		// Records the last choice on the button. The preceding unnumbered statement stores pos in
		// criteria for this slot on every path.
		criterionButton.setTag(R.id.spinnerItemPositionLastSelected,pos);

	}

	/**
	 * Records a stock choice for a selector row, entering edit mode first the same way
	 * onCriterionSelected does. Four parent levels lead from the selector button to the row view.
	 */
	public void onStockSelected(int pos, Button nonStockButton,
			int position) {

		if (!((AlertConfig) getItem(position)).editMode) {
			RowViewHolder viewHolder = (RowViewHolder)((View) nonStockButton
					.getParent()
					.getParent()
					.getParent()
					.getParent())
					.getTag();
			MotionEvent tapEvent = createTapEvent();
			viewHolder.editButton.dispatchTouchEvent(tapEvent);
			viewHolder.editButton.performClick();
		}

		// pos is stored as a decimal string, for example 3 becomes "3". getView and onSaveClicked
		// parse it back as an index into stockAdapter.
		nonStockButton.setText(((NamedItem)stockAdapter.getItem(pos)).name);
		((AlertConfig) getItem(position)).stockCode = String.valueOf(pos);
	}

	/**
	 * Receives the result of a delete request started by onDeleteClicked. The result key selects
	 * the branch whenever AppUtils.showErrorDialog returns false.
	 */
	@Override
	public void onResultWithView(AbstractMap.SimpleEntry result,
			View clickedView) {
		if (!AppUtils.showErrorDialog((String) result.getKey(), (String) result.getValue())) {
			switch ((String) result.getKey()) {
			case "network_error":
				if (AppDelegate.currentActivity != null) {
					AppDelegate.currentActivity.errorDialogEnabled = false;
				}
				// The reconnect dialog gets the clicked view if it is a Button. Otherwise it gets
				// the delete icon found inside the clicked view.
				AppUtils.showDialog(
					context,
					context.getString (R.string.error),
					(String) result.getKey(),
					(String) result.getValue(),
					new ConfirmClickListener(this, clickedView instanceof Button
							? clickedView
							: clickedView.findViewById(R.id.imageButtonDeleteAlert)),
					context.getString(
							R.string.button_text_reconnect),
					null, false, false, null);
				break;
			case "20000":
				// Removes the item at the position saved when the delete started, then appends a
				// blank alert so the row count stays the same. This must read the tag before the
				// tag is cleared below.
				remove(getItem((Integer)clickedView.getTag(R.id.positionOfViewForDelete)));
				addBlankAlert();
				parentFragment.refreshAlerts();
				break;
			default:
				if (AppDelegate.currentActivity != null) {
					AppDelegate.currentActivity.errorDialogEnabled = false;
				}
				AppUtils.showDialog(
					this.context,
					context.getString(R.string.error),
					(String) result.getKey(),
					(String) result.getValue(),
					new DismissClickListener(this),
					context.getString(
							R.string.button_text_ok),
					null, false, true, null);
				break;
			}
		}
		// Clearing this tag lets onDeleteClicked start another delete from the same view.
		clickedView.setTag(R.id.positionOfViewForDelete, null);

		if (AppDelegate.currentActivity != null) {
			AppDelegate.currentActivity.setProgress(null, false);
		}
	}

	@Override
	public void onCreateAlertResult(AbstractMap.SimpleEntry result,
			View view) {
		// A true result from AppUtils.showErrorDialog ends handling here, so the icon's uploading
		// tags stay as they are.
		if (AppUtils.showErrorDialog((String) result.getKey(), (String) result.getValue())) {
			return;
		}

		// Five parent levels lead from the save icon to the row view, the same path used in
		// onSaveClicked.
		ViewGroup rootView = (ViewGroup) view.getParent().getParent()
				.getParent().getParent().getParent();

		final RowViewHolder rowViewHolder = (RowViewHolder) rootView
				.getTag();

		switch ((String) result.getKey()) {
		// The message is a format string with two %s slots, filled by instrumentType. Type 1 gives
		// index_alert and industry_monitoring, type 4 gives stock_alert and industry_monitoring,
		// and type 60 gives stock_alert and index_alert. Any other type fills both slots with "".
		case "30011":
		case "30016":
			((LoginBaseActivity) context).errorDialogEnabled = true;

			String alertTypeString = "";
			String editString;
			switch (parentFragment.instrumentType) {
			case 1:
				alertTypeString = context.getString(R.string.index_alert);
				editString = context.getString(R.string.industry_monitoring);
				break;
			case 4:
				alertTypeString = context.getString(R.string.stock_alert);
				editString = context.getString(R.string.industry_monitoring);
				break;
			case 60:
				alertTypeString = context.getString(R.string.stock_alert);
				editString = context.getString(R.string.index_alert);
				break;
			default:
				editString = "";
			}

			showAlertDialog((String) result.getKey(), String.format((String) result.getValue(),
					alertTypeString, editString), rowViewHolder, view, true);
			break;
		case "20000":
			// The value is split on commas with limit -1, so empty fields are kept. Part 0 becomes
			// alertId only when non-empty, and part 1 becomes validDate. For example, "id1," keeps
			// "id1" and sets an empty date.
			String[] infoParts = ((String) result.getValue()).split(",", -1);
			if(!infoParts[0].equals("")) {
				((AlertConfig)getItem((Integer)view.getTag(R.id.positionOfCreatingView))).alertId = infoParts[0];
			}
			((AlertConfig)getItem((Integer)view.getTag(R.id.positionOfCreatingView))).validDate = infoParts[1];
			rowViewHolder.statusText.setText(getContext().getString(R.string.valid_till) + infoParts[1]);

			updateRowVisibility(rowViewHolder);

			final int position = (Integer) view
					.getTag(R.id.positionOfCreatingView);

			// If SMS is on but the field is empty, the session's SMS fills it. If that is empty
			// too, SMS is switched off in both the view and the item. In either case the item's
			// sms becomes the session value.
			if (((AlertConfig) getItem(position)).smsEnabled
					&& rowViewHolder.smsEdit.getText().toString()
							.equals("")) {
				rowViewHolder.smsEdit.setTag(true);
				rowViewHolder.smsEdit
						.setText(SessionManager.instance.sms);
				if (rowViewHolder.smsEdit.getText().toString()
						.equals("")) {
					rowViewHolder.activateSwitch
							.setChecked(false);
					((AlertConfig) getItem(position)).smsEnabled = false;
				} else {
					((AlertConfig) getItem(position)).smsEnabled = true;
				}
				((AlertConfig) getItem(position)).sms = SessionManager
						.instance.sms;
			} else if (!((AlertConfig) getItem(position)).smsEnabled) {
				rowViewHolder.smsEdit.setTag(true);
				rowViewHolder.smsEdit.setText("");
			}

			// Email follows the same rule as SMS: an empty field takes the session's email, and an
			// empty session value turns email off.
			if (((AlertConfig) getItem(position)).emailEnabled
					&& rowViewHolder.emailEdit.getText().toString()
							.equals("")) {
				rowViewHolder.emailEdit.setTag(true);
				rowViewHolder.emailEdit
						.setText(SessionManager.instance.email);
				if (rowViewHolder.emailEdit.getText().toString()
						.equals("")) {
					rowViewHolder.emailSwitch
							.setChecked(false);
					((AlertConfig) getItem(position)).emailEnabled = false;
				} else {
					((AlertConfig) getItem(position)).emailEnabled = true;
				}
				((AlertConfig) getItem(position)).email = SessionManager
						.instance.email;
			} else if (!((AlertConfig) getItem(position)).emailEnabled) {
				rowViewHolder.emailEdit.setTag(true);
				rowViewHolder.emailEdit.setText("");
			}

			((LoginBaseActivity) context).errorDialogEnabled = true;
			// After the row is updated in place, the fragment reloads the alerts.
			parentFragment.refreshAlerts();

			break;
		case "network_error":
			((LoginBaseActivity) context).errorDialogEnabled = false;

			// showDialog is false, so the row state is rolled back without the OK dialog, and the
			// reconnect dialog below is shown instead.
			showAlertDialog((String) result.getKey(), (String) result.getValue(),
					rowViewHolder, view, false);
			clearUploadingState(view);
			AppUtils.showDialog(
				context,
				context.getString (R.string.error),
				(String) result.getKey(),
				(String) result.getValue(),
				new TouchForwardDialogListener(this, view, rowViewHolder),
				context.getString(
						R.string.button_text_reconnect),
				null, false, false, null);
			break;
		default:
			((LoginBaseActivity) context).errorDialogEnabled = true;

			showAlertDialog((String) result.getKey(), (String) result.getValue(),
					rowViewHolder, view, true);

			break;
		}
		// Runs on every path that gets past the first return. clearUploadingState does nothing
		// once positionOfCreatingView is null, so the earlier call in the network_error path makes
		// this one a no-op.
		clearUploadingState(view);
	}

	/**
	 * Builds an ACTION_UP at (0,0) with no meta state. Its event time is 100 ms after its down
	 * time, both taken from uptimeMillis.
	 */
	public final MotionEvent createTapEvent() {
		long downTime = SystemClock.uptimeMillis();
		long eventTime = SystemClock.uptimeMillis() + 100;
		return MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP,
				0.0f, 0.0f, 0);
	}

	/**
	 * Rolls the row back after a save that failed or was refused, then optionally shows an OK
	 * dialog. When the item is on and its switch is disabled, a switch as v turns the alert off.
	 * Any other v puts the row back into edit mode at positionOfCreatingView.
	 */
	public final void showAlertDialog(String pageId, String value, RowViewHolder rowViewHolder,
			View v, boolean showDialog) {
		ViewGroup rootView = (ViewGroup) v.getParent().getParent().getParent()
				.getParent().getParent();

		int nPosition = ((ListView) rootView.getParent())
				.getPositionForView(rootView);
		if (((AlertConfig) getItem(nPosition)).active
				&& !rowViewHolder.enableSwitch.isEnabled()) {
			if (v instanceof CompoundButton) { // for toggle switch
				((AlertConfig) getItem(nPosition)).active = false;
				rowViewHolder.enableSwitch.setChecked(false);
			} else { // for save button
				rowViewHolder.editButton.setAlpha(0.4f);
				rowViewHolder.editButton.setVisibility(View.GONE);
				rowViewHolder.editIcons.setVisibility(View.VISIBLE);
				rowViewHolder.statusText.setVisibility(View.GONE);
				rowViewHolder.editButton.setTag(R.id.imageButtonEditMode, true);
				nPosition = (Integer) v
						.getTag(R.id.positionOfCreatingView);

				((AlertConfig) getItem(nPosition)).editMode = true;
				enableEditing(rowViewHolder);
				rowViewHolder.enableSwitch.setEnabled(false);
				((AlertConfig) getItem(nPosition)).active = false;
				rowViewHolder.enableSwitch.setChecked(false);
				LinearLayoutWithDeleteButton swipeRow = ((ViewGroup) v
						.getParent().getParent().getParent().getParent()
						.getParent()).findViewById(R.id.ll_slide);
				swipeRow.touchMoved = true;
				rowViewHolder.enableSwitch.setVisibility(View.GONE);

			}
		} else if (((AlertConfig) getItem(nPosition)).active
				&& !(Boolean) rowViewHolder.editButton
						.getTag(R.id.imageButtonEditMode)) {

			((AlertConfig) getItem(nPosition)).active = false;
			// An active row outside edit mode is turned off and its fields made editable.
			rowViewHolder.enableSwitch.setChecked(false);
			enableEditing(rowViewHolder);
		} else if (!((AlertConfig) getItem(nPosition)).active) {
			// An inactive row is switched back on, leaves edit mode and has its fields locked.
			rowViewHolder.enableSwitch.setChecked(true);
			rowViewHolder.editButton.setVisibility(View.VISIBLE);
			rowViewHolder.statusText.setVisibility(View.VISIBLE);

			((AlertConfig) getItem(nPosition)).active = true;
			((AlertConfig) getItem(nPosition)).editMode = false;
			disableEditing(rowViewHolder);
		}

		// The uploading tag is always cleared here, so onSaveClicked accepts the next tap.
		v.setTag(R.id.alertuploading, false);

		if (showDialog) {
			AppUtils.showDialog(context, context.getString(R.string.error),
					pageId, value, null, context.getString(R.string.button_text_ok), null, false, true, new EnableOnDismissListener(this,
					v));
		}
		AppDelegate.currentActivity.setProgress(null, false);
	}

	/**
	 * Makes the row's fields usable. Criterion inputs are enabled but keep TYPE_NULL and no key
	 * listener, so their text only changes through the selection flow. SMS depends on the session
	 * flag. Hints and hint colors follow the session's default SMS and email.
	 */
	public final void enableEditing(final RowViewHolder holder) {

		for (int i = 0; i < holder.criteriaButtons.size(); i++) {

			AppUtils
					.restoreBackground(holder.criteriaButtons
							.get(i));
			holder.criteriaButtons.get(i).setPadding(0,0,0,0);
			holder.criteriaButtons.get(i)
					.setClickable(true);

			holder.criteriaInputs.get(i).setInputType(
					InputType.TYPE_NULL);
			holder.criteriaInputs.get(i)
					.setFocusableInTouchMode(true);
			holder.criteriaInputs.get(i)
					.setKeyListener(null);

			holder.criteriaInputs.get(i).setEnabled(true);
			holder.criteriaInputs.get(i)
					.setLongClickable(true);

			// An input gets a transparent background when it is empty while its button shows a
			// real criterion. For example, a chosen criterion with no value has no field outline,
			// while a placeholder slot keeps its saved background.
			if (holder.criteriaInputs.get(i).getText().length() == 0
					&& !holder.criteriaButtons
							.get(i)
							.getText()
							.equals(context.getString(
									R.string.please_select))) {
				holder.criteriaInputs.get(i).setBackgroundColor(
						Color.TRANSPARENT);
			} else {
				AppUtils.restoreBackground(
						holder.criteriaInputs.get(i));
			}
		}

		if (holder.stockEdit != null) {
			holder.stockEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			holder.stockEdit.setFocusableInTouchMode(true);
			AppUtils.restoreBackground(holder.stockEdit);
		} else if (holder.deleteButton != null) {
			AppUtils.restoreBackground(holder.deleteButton);
			holder.deleteButton.setClickable(true);
		}
		holder.emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		holder.emailEdit.setFocusableInTouchMode(true);
		holder.emailEdit.setEnabled(true);
		AppUtils.restoreBackground(holder.emailEdit);
		holder.emailSwitch.setClickable(true);
		holder.emailSwitch.setActivated(true);

		if (SessionManager.instance.smsEnabled) {
			holder.smsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			holder.smsEdit.setFocusableInTouchMode(true);
			holder.smsEdit.setEnabled(true);
			AppUtils.restoreBackground(holder.smsEdit);
			holder.activateSwitch.setClickable(true);
			holder.activateSwitch.setActivated(true);
		} else {
			holder.smsEdit.setInputType(InputType.TYPE_NULL);
			holder.smsEdit.setFocusableInTouchMode(false);
			holder.smsEdit.setEnabled(false);
			holder.smsEdit.setHint(context.getString(R.string.info_n_a));
			holder.activateSwitch.setClickable(false);
			holder.activateSwitch.setActivated(false);
		}
		if (!SessionManager.instance.smsEnabled) {
			holder.smsEdit.setHint(context.getString(R.string.info_n_a));
		} else if (SessionManager.instance.sms.length() > 0) {
			holder.smsEdit
					.setHint(context.getString(R.string.hint_default));
		} else {
			holder.smsEdit.setHint(context
					.getString(R.string.hint_not_set_optional));
		}

		if (SessionManager.instance.email.length() > 0) {
			holder.emailEdit
					.setHint(context.getString(R.string.hint_default));
		} else {
			holder.emailEdit.setHint(context
					.getString(R.string.hint_not_set_optional));
		}

		if (!SessionManager.instance.smsEnabled) {
			holder.smsEdit.setHintTextColor(context
					.getColor(R.color.hint_deactivated_color));
		} else {
			// The item is looked up by holder.selectedPosition, so getView must have bound this
			// holder first.
			if (!holder.smsEdit.isActivated()
					|| !(((AlertConfig) getItem(holder.selectedPosition)).smsEnabled)) {
				holder.smsEdit.setHintTextColor(context
						.getColor(R.color.hint_disabled_color));
			}
		}
		if (!holder.emailEdit.isActivated()
				|| !(((AlertConfig) getItem(holder.selectedPosition)).emailEnabled)) {
			holder.emailEdit.setHintTextColor(context
					.getColor(R.color.hint_disabled_color));
		}
	}

	/**
	 * Locks the row's fields while leaving both channel switches activated but not clickable.
	 * Hints are chosen by the same session rules as enableEditing.
	 */
	public final void disableEditing(RowViewHolder holder) {
		for (int i = 0; i < holder.criteriaButtons.size(); i++) {
			holder.criteriaButtons.get(i).setClickable(false);
			holder.criteriaInputs.get(i).setInputType(
					InputType.TYPE_NULL);
			holder.criteriaInputs.get(i).setFocusable(false);

			if (holder.criteriaInputs.get(i).getText().length() == 0
					&& !holder.criteriaButtons
							.get(i)
							.getText()
							.equals(context.getString(
									R.string.please_select))) {
				holder.criteriaInputs.get(i).setBackgroundColor(
						Color.TRANSPARENT);
			}

			holder.criteriaInputs.get(i)
					.setKeyListener(null);

			holder.criteriaInputs.get(i)
					.setFocusableInTouchMode(false);
			holder.criteriaInputs.get(i).setEnabled(false);
		}

		if (holder.stockEdit != null) {
			holder.stockEdit.setInputType(InputType.TYPE_NULL);
			holder.stockEdit.setFocusable(false);
		} else if (holder.deleteButton != null) {
			holder.deleteButton.setClickable(false);
		}
		holder.emailEdit.setInputType(InputType.TYPE_NULL);
		holder.emailEdit.setFocusable(false);
		holder.emailEdit.setEnabled(false);

		holder.emailSwitch.setActivated(true);
		holder.emailSwitch.setClickable(false);

		holder.smsEdit.setInputType(InputType.TYPE_NULL);
		holder.smsEdit.setFocusable(false);
		holder.smsEdit.setEnabled(false);

		holder.activateSwitch.setClickable(false);
		holder.activateSwitch.setActivated(true);

		if (!SessionManager.instance.smsEnabled) {
			holder.smsEdit.setHint(context.getString(R.string.info_n_a));
			holder.activateSwitch.setActivated(false);
		} else if (SessionManager.instance.sms.length() > 0) {
			holder.smsEdit
					.setHint(context.getString(R.string.hint_default));
		} else {
			holder.smsEdit.setHint(context
					.getString(R.string.hint_not_set_optional));
		}

		if (SessionManager.instance.email.length() > 0) {
			holder.emailEdit
					.setHint(context.getString(R.string.hint_default));
		} else {
			holder.emailEdit.setHint(context
					.getString(R.string.hint_not_set_optional));
		}

		if (!SessionManager.instance.smsEnabled) {
			holder.smsEdit
					.setHintTextColor(context
							.getColor(R.color.hint_deactivated_color));
		} else {
			// The hint color is chosen before the field is set activated below, so the check sees
			// the value getView bound.
			if (!holder.smsEdit.isActivated()
					|| !(((AlertConfig) getItem(holder.selectedPosition)).smsEnabled)) {
				holder.smsEdit
						.setHintTextColor(context
								.getColor(R.color.hint_disabled_color));
				holder.smsEdit.setActivated(true);
			}

		}

		if (!holder.emailEdit.isActivated()
				|| !(((AlertConfig) getItem(holder.selectedPosition)).emailEnabled)) {
			holder.emailEdit.setHintTextColor(context
					.getColor(R.color.hint_disabled_color));
		}

		holder.emailEdit.setActivated(true);
	}

	/**
	 * Acts only while positionOfCreatingView is set, so a second call on the same view changes
	 * nothing.
	 */
	public final void clearUploadingState(View view) {
		if (view.getTag(R.id.positionOfCreatingView) != null) {
			view.setTag(R.id.alertuploading, false);
			view.setTag(R.id.positionOfCreatingView, null);
			view.setEnabled(true);
		}
	}

	/**
	 * Deletes a row from its delete icon. The row view is two parents up from v. It does nothing
	 * while a refresh shows.
	 */
	public void onDeleteClicked(View v) {
		if (isRefreshVisible()) {
			return;
		}
		final ViewGroup rowView = (ViewGroup) v.getParent()
				.getParent();
		final ListView parentList = (ListView) rowView.getParent();
		final int position = parentList.getPositionForView(rowView);

		RowViewHolder viewHolder = (RowViewHolder) rowView.getTag();

		// blank alert rows
		if (getItem(position) != null
				&& !((AlertConfig) getItem(position)).editMode
				&& ((AlertConfig) getItem(position)).stockCode == null
				&& ((viewHolder.stockEdit == null ? false : viewHolder.stockEdit.length() == 0)
				|| (viewHolder.deleteButton == null ? false : viewHolder.deleteButton.getText().equals(context.getString(R.string.please_select))))
						) {
			// A row not in edit mode with no stock and no chosen criterion has nothing to delete,
			// so the method returns.
			boolean emptyFlag = true;
			for (int i = 0; i < ((AlertConfig) getItem(position)).criteria.size(); i++) {
				if ((Integer) ((AlertConfig) getItem(position)).criteria.get(i) != -1) {
					emptyFlag = false;
					break;
				}
			}
			if (emptyFlag) {
				return;
			}
		}

		String sAlertId = ((AlertConfig) getItem(position)).alertId;
		if (v.getTag(R.id.positionOfViewForDelete) != null) {
			// a delete is already running for this view
			return;
		}
		// The position tag blocks a second delete from this view until onResultWithView clears it,
		// or until the local branch below clears it at once.
		v.setTag(R.id.positionOfViewForDelete, position);

		// An alert that was never sent has no id, so it is removed locally, a blank row is
		// appended, and a refresh is posted 200 ms later.
		if (sAlertId == null) {
			remove(getItem(position));
			addBlankAlert();
			v.postDelayed(new RefreshRunnable(this), 200L);

			v.setTag(R.id.positionOfViewForDelete, null);
			// A refresh the settings marked as pending runs now.
			if (parentFragment.settings.refreshPending) {
				parentFragment.refreshAlerts();
			}
		} else {
			boolean fromMainActivity = context instanceof MainActivity;
			if (AppDelegate.currentActivity != null) {
				AppDelegate.currentActivity.setProgress(null, true);
			}
			new DeleteAlertsRequest(this, v).execute(sAlertId);
		}
	}

	/**
	 * Returns true only when the menuRefresh item has an action view set. The context must be a
	 * MainActivity, or the cast throws ClassCastException.
	 */
	public final boolean isRefreshVisible() {
		Menu menu = ((MainActivity) getContext()).optionsMenu;
		boolean refreshing = false;
		if (menu != null) {
			MenuItem refreshItem = ((MainActivity) getContext()).optionsMenu.findItem(R.id.menuRefresh);
			if (refreshItem != null && refreshItem.getActionView() != null) {
				refreshing = true;
			}
		}
		return refreshing;
	}

	/**
	 * The whole string must parse under the default locale's NumberFormat. The parse position must
	 * reach the end. For example, "12a" stops at index 2 of 3 and fails. An empty string stops at
	 * 0 of 0 and passes.
	 */
	public static boolean isNumeric(String str) {
		NumberFormat formatter = NumberFormat.getInstance();
		ParsePosition pos = new ParsePosition(0);
		formatter.parse(str, pos);
		return str.length() == pos.getIndex();
	}

	/**
	 * Returns true when every element of values is in list, so an empty values list gives true.
	 * Each element of values is cast to String.
	 */
	public final boolean containsAllStrings(ArrayList list, ArrayList values) {
		for (String value : (ArrayList<String>) values) {
			if (!list.contains(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Turns the fragment's swipe refresh off when a touch goes down and back on when it ends or is
	 * cancelled. ACTION_UP also marks v with touchedUp for enableEditMode.
	 */
	public static void onRowTouch(AlertListAdapter adapter, MotionEvent event, View v, ViewGroup parent, View rowView) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			v.setTag(R.id.touchedUp, true);
			adapter.parentFragment.swipeRefresh.setEnabled(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			adapter.parentFragment.swipeRefresh.setEnabled(true);
			break;
		case MotionEvent.ACTION_DOWN:
			adapter.parentFragment.swipeRefresh.setEnabled(false);
			break;
		}
	}

	/**
	 * Tests the touch only for rows in edit mode or turned off, and otherwise returns false. The
	 * view's drawing rectangle is moved to screen coordinates and tested with raw coordinates. For
	 * example, a 50 by 30 view at (100,400) contains a touch at (120,410).
	 */
	public static boolean isTouchInView(AlertListAdapter adapter, View clickedView, MotionEvent event, int position) {
		boolean isTouchInView = false;
		if (((AlertConfig)adapter.getItem(position)).editMode || !((AlertConfig)adapter.getItem(position)).active) {
			Rect bounds = new Rect();
			int[] location = new int[2];
			clickedView.getDrawingRect(bounds);
			clickedView.getLocationOnScreen(location);
			bounds.offset(location[0], location[1]);
			isTouchInView = bounds.contains((int)event.getRawX(), (int)event.getRawY());
		}
		return isTouchInView;
	}

	/**
	 * Puts the row at position into edit mode. The pending count goes up and refresh is hidden
	 * under the settings lock. Any row still being edited is restored first. The rest only happens
	 * when touchedUp is true, and the tag is then reset so the next entry needs a new touch.
	 */
	public static void enableEditMode(AlertListAdapter adapter, View clickedView,
			RowViewHolder rowViewHolder, View parent, int position) {
		clickedView.setTag(R.id.imageButtonEditMode, true);
		AlertSettingFragment settings = adapter.parentFragment.settings;
		// count the edit and hide the refresh action while a row is edited
		synchronized (settings) {
			settings.pendingCount++;
			Menu menu = settings.activity.optionsMenu;
			if (menu != null) {
				MenuItem refreshItem = menu.findItem(R.id.menuRefresh);
				if (refreshItem != null) {
					refreshItem.setVisible(false);
				}
			}
		}
		// This reads the previous editingPosition and editingView before they are overwritten.
		// With -1 or null, commitEdit returns at once.
		adapter.commitEdit(adapter.editingPosition, adapter.editingView, position);
		rowViewHolder.editButton.setVisibility(View.GONE);
		rowViewHolder.editIcons.setVisibility(View.VISIBLE);
		rowViewHolder.statusText.setVisibility(View.GONE);
		if (clickedView.getTag(R.id.touchedUp) != null && (Boolean)clickedView.getTag(R.id.touchedUp)) {
			adapter.editingPosition = position;
			// The list child index is position minus the first visible position. For example,
			// position 12 with 10 first visible gives child 2.
			adapter.editingView = ((ListView) parent).getChildAt(position - ((ListView) parent).getFirstVisiblePosition());
			// The backup copy is what commitEdit and commitAllEdits later copy back into the item.
			AlertConfig copyOfItem = new AlertConfig((AlertConfig) adapter.getItem(position));
			((AlertConfig) adapter.getItem(position)).backup = copyOfItem;
			// Inactive rows already have editable fields from updateRowVisibility, so only active
			// rows are opened here.
			if (((AlertConfig) adapter.getItem(position)).active) {
				adapter.enableEditing(rowViewHolder);
			}
			((AlertConfig) adapter.getItem(position)).editMode = true;
			rowViewHolder.enableSwitch.setEnabled(false);
			rowViewHolder.swipeRow.touchMoved = true;
			rowViewHolder.enableSwitch.setVisibility(View.GONE);
			clickedView.setTag(R.id.touchedUp, false);
		}
	}

	/**
	 * Copies the saved stock, criteria, channel values and flags from the item's backup back into
	 * the item and ends its edit mode. It then resets the row, clears the backup, lowers the
	 * pending count and rebinds the list. Out-of-range positions or a null view return without
	 * change.
	 */
	public final void commitEdit(int position, View view, int nFocusPosition) {
		if (position < 0 || position >= getCount() || view == null) {
			return;
		}
		// With no backup there is nothing to copy, so only the editing fields are cleared.
		if (((AlertConfig)getItem(position)).backup == null) {
			editingPosition = -1;
			editingView = null;
			return;
		}

		((AlertConfig)getItem(position)).stockCode = ((AlertConfig) getItem(position)).backup.stockCode;
		((AlertConfig)getItem(position)).criteria = ((AlertConfig) getItem(position)).backup.criteria;
		((AlertConfig)getItem(position)).criteriaValues = ((AlertConfig) getItem(position)).backup.criteriaValues;
		((AlertConfig)getItem(position)).smsEnabled = ((AlertConfig) getItem(position)).backup.smsEnabled;
		((AlertConfig)getItem(position)).sms = ((AlertConfig) getItem(position)).backup.sms;
		((AlertConfig)getItem(position)).emailEnabled = ((AlertConfig) getItem(position)).backup.emailEnabled;
		((AlertConfig)getItem(position)).email = ((AlertConfig) getItem(position)).backup.email;
		((AlertConfig)getItem(position)).editMode = false;
		// The view may have been recycled, so row widgets are only touched while the holder still
		// shows this position. The backup is cleared only after its stockCode has been used.
		RowViewHolder holder = (RowViewHolder) view.getTag();
		resetRowState(holder, position);
		if (holder.selectedPosition == position) {
			if (holder.stockEdit != null) {
				holder.stockEdit.setText(((AlertConfig) getItem(position)).backup.stockCode);
			}
			holder.swipeRow.touchMoved = false;
			holder.enableSwitch.setVisibility(View.VISIBLE);
		}
		((AlertConfig) getItem(position)).backup = null;
		parentFragment.settings.decrementPending();
		if (parentFragment.getView() != null) {
			if (isFocusRequested || isDeleteRequested || isRowPending) {
				parentFragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(new FocusOnLayoutListener(this, nFocusPosition));
			}
		}

		editingPosition = -1;
		editingView = null;
		notifyDataSetChanged();
	}

	/**
	 * Copies every edited item's backup back, skipping items in edit mode that have no backup. It
	 * then resets each visible row that still shows its edit icons and rebinds the list.
	 */
	public void commitAllEdits(ListView alertListView) {
		isFocusRequested = false;
		isDeleteRequested = false;
		isRowPending = false;
		for (int i = 0; i < getCount(); i++) {
			if (((AlertConfig)getItem(i)).editMode) {
				if (((AlertConfig)getItem(i)).backup == null) {
					continue;
				}
				((AlertConfig)getItem(i)).stockCode = ((AlertConfig) getItem(i)).backup.stockCode;
				((AlertConfig)getItem(i)).criteria = ((AlertConfig) getItem(i)).backup.criteria;
				((AlertConfig)getItem(i)).criteriaValues = ((AlertConfig) getItem(i)).backup.criteriaValues;
				((AlertConfig)getItem(i)).smsEnabled = ((AlertConfig) getItem(i)).backup.smsEnabled;
				((AlertConfig)getItem(i)).sms = ((AlertConfig) getItem(i)).backup.sms;
				((AlertConfig)getItem(i)).emailEnabled = ((AlertConfig) getItem(i)).backup.emailEnabled;
				((AlertConfig)getItem(i)).email = ((AlertConfig) getItem(i)).backup.email;
				((AlertConfig)getItem(i)).editMode = false;
				// After this loop no row counts as being edited.
				editingPosition = -1;
				editingView = null;
				((AlertConfig)getItem(i)).backup = null;
				parentFragment.settings.decrementPending();
			}
		}

		for (int i = 0; i < alertListView.getChildCount(); i++) {
			// Only attached children are visited. Items that are not visible get rebound by
			// notifyDataSetChanged.
			RowViewHolder holder = (RowViewHolder) alertListView.getChildAt(i).getTag();
			if (holder.editIcons.getVisibility() == View.VISIBLE) {
				resetRowState(holder, holder.selectedPosition);
				holder.swipeRow.touchMoved = false;
				holder.enableSwitch.setVisibility(View.VISIBLE);
				if (holder.stockEdit != null) {
					if (((AlertConfig) getItem(holder.selectedPosition)).backup != null) {
						holder.stockEdit.setText(((AlertConfig) getItem(holder.selectedPosition)).backup.stockCode);
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears the three request flags, moves focus to the row frame and hides the keyboard. The
	 * edit controls change only if the holder still shows position.
	 */
	public final void resetRowState(RowViewHolder holder, int position) {
		isFocusRequested = false;
		isDeleteRequested = false;
		isRowPending = false;
		holder.frame.requestFocus();
		AppUtils.hideKeyboard(activity.getCurrentFocus());
		if (holder.selectedPosition == position) {
			if (holder.enableSwitch.isChecked()) {
				holder.editButton.setAlpha(1f);
				holder.editButton.setVisibility(View.VISIBLE);
			} else {
				holder.editButton.setVisibility(View.GONE);
			}
			holder.editButton.setTag(R.id.imageButtonEditMode, false);
			holder.editIcons.setVisibility(View.GONE);
		}
	}

	/**
	 * Both lists get maxCriteria entries (-1 and ""), so getView can index every slot.
	 */
	public final void addBlankAlert() {
		ArrayList<Integer> defaultList = new ArrayList<Integer>();
		ArrayList<String> defaultArray = new ArrayList<String>();
		for (int i = 0; i < AppData.getInstance().maxCriteria; i++ ) {
			defaultList.add(-1);
			defaultArray.add("");
		}
		// ArrayAdapter.add appends at the end and notifies the list, unless notify-on-change has
		// been turned off.
		add(new AlertConfig(null, null, defaultList, defaultArray, false, null, null,null));
	}

}
