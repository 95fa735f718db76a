/*
 * Caches the views of one alert row: switches, edit fields, buttons, criteria inputs and the
 * swipeable container. Listeners and the adapter reach them without view lookups.
 */
package app.alert.table;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatix.afealertpro.customview.CriteriaButton;
import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;

import java.util.ArrayList;

public class RowViewHolder {
    public LinearLayout detailLayout;
    public LinearLayout editIcons;
    public FrameLayout frame;
    public EditText smsEdit, emailEdit;
    public EditText stockEdit;
    public CompoundButton activateSwitch;
    public CompoundButton enableSwitch;
    public CompoundButton emailSwitch;
    public ImageButton editButton;
    public TextView statusText;
    public TextView labelText;
    public Button deleteButton;
    public ArrayList<EditText> criteriaInputs;
    public ArrayList<CriteriaButton> criteriaButtons;
    /**
     * -1 means no position is selected yet.
     */
    public int selectedPosition = -1;
    /**
     * DeleteClickListener clears this container's touchMoved flag after a delete.
     */
    public LinearLayoutWithDeleteButton swipeRow;

    public RowViewHolder() {

    }
}
