/*
 * Builds one table row from an inflated layout with locked columns on the left, horizontally
 * scrolling columns on the right, an indicator and a swipe-to-delete wrapper. createCellView turns
 * each CellSpec into a view, and touchable labels get a CellTouchListener. Touch handling has two
 * stages. A down event posts a PressTask or LongPressTask 60 ms later, and an up counts as a real
 * release through handleRowState or handlePress only once that task has run (state 1); an earlier
 * up or any cancel is handled as a cancel. A real cell release reports scrollPos, lastIndex, the
 * cell's sort field and the column to the adapter.
 */
package app.table.row;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SortField;
import app.ui.MyBrokersFragment;
import app.ui2.BorderedView;

import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustButton;
import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;
import com.teldatix.afealertpro.customview.table.TableBaseView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Both Handler fields use the no-argument constructor, which binds to the current thread's Looper,
 * so a row must be built on a thread that has one, such as the UI thread.
 */
public abstract class BaseTableRow implements View.OnClickListener
{
    public Activity activity;
    public final RowViews holder = new RowViews();
    /**
     * Resource id of a dimension; it is read in pixels with getDimension when text size is applied
     * to labels and buttons.
     */
    public int textSizeRes = R.dimen.fontsize_xx_small;
    public int rowHeight = 55;
    /**
     * Read as dp for the horizontal padding of image cells, so the default 1 gives 1 dp on each
     * side.
     */
    public int dividerWidth = 1;
    /**
     * Vertical padding, in dp, of image and image-button cells; the default 4 gives 4 dp top and
     * bottom.
     */
    public int paddingDp = 4;
    public TableCallback listener;
    public RowSpec rowData;
    /**
     * scrollPos and lastIndex are passed as they stand to onRowAction on a cell release, so
     * MIN_VALUE is what the adapter receives if nothing has assigned them; lastIndex is also read
     * when the swipe delete button is built.
     */
    public int scrollPos = Integer.MIN_VALUE;
    public int lastIndex = Integer.MIN_VALUE;
    public boolean clickable = true;
    
    public final ArrayList cellViews = new ArrayList();
    public final ArrayList labelViews = new ArrayList();
    /**
     * Pending cell press: CellTouchListener sets it on ACTION_DOWN and handlePress clears it on
     * release or cancel.
     */
    public LongPressTask longPressTask;
    public int maxWidth;
    public int maxHeight;
    public int lockedWidth = 0;
    public int dynamicWidth = 0;
    public int width = 0;
    public int height = 0;
    public int lastScrollX = Integer.MIN_VALUE;
    /**
     * Sentinel for no recorded down position; CellTouchListener compares against this exact
     * literal to skip slop checks, so both places must keep the same value.
     */
    public float downX = -2.14748365E9F;
    /**
     * Horizontal movement beyond this distance (2 dp in pixels) after a cell down hands that cell
     * to the scroll view as its touched view.
     */
    public float touchSlop = AppUtils.dpToPixels(2);
    public boolean highlighted = false;
    /**
     * Filled by createLabel with touchable labels; a row press clears their pressed state so that
     * only the row shows as pressed.
     */
    public final ArrayList touchableViews = new ArrayList();
    /**
     * uiHandler runs row PressTasks and delayHandler runs cell LongPressTasks, so removing one
     * kind of callback never removes the other.
     */
    public final Handler uiHandler = new Handler();
    public final Handler delayHandler = new Handler();
    /**
     * Pending row press; handleTouch replaces and cancels it, and handleRowState clears it.
     */
    public volatile PressTask pressTask;
    
    public LinearLayoutWithDeleteButton swipeRow;
    
    /**
     * Returns null for View, None and any unlisted type, so callers must skip null. Each created
     * view gets id colNum + 1; for example, column 0 gets id 1.
     */
    public View createCellView(CellSpec cell, int colNum)
    {
        View view = null;
        int padding = 0;
        
        switch(cell.cellType)
        {
            case CUSTBUTTON:
                int gravity = cell.gravity;
                CustButton custBtn = new CustButton(activity);
                custBtn.setId(colNum + 1);
                custBtn.setGravity(gravity | Gravity.CENTER_VERTICAL);
                custBtn.setIncludeFontPadding(false);
                custBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(textSizeRes));
                custBtn.setFocusable(false);
                // Buttons, image buttons and checkboxes send their clicks to this row's onClick,
                // which does nothing in this class.
                custBtn.setOnClickListener(this);
                
                view = custBtn;
            	break;
            case Label:
            case LabelCap:
            case LabelVal:
            	view = createLabel(cell, colNum, false);
            	break;
            case TouchLabel:
            case TouchLabelCap:
            case TouchLabelVal:
            	view = createLabel(cell, colNum, true);
            	break;
            case IMAGEBUTTON:
                // padding is set only in the image branches, so with dividerWidth 1 an image
                // button gets 1 dp left and right.
                padding = AppUtils.dpToPixels(dividerWidth);
                
                int vertPadding = AppUtils.dpToPixels(paddingDp);
                
                ImageButton img = new ImageButton(activity);
                img.setId(colNum + 1);
                img.setPadding(padding, vertPadding, padding, vertPadding);
                img.setFocusable(false);
                img.setOnClickListener(this);
                img.setScaleType(ImageButton.ScaleType.CENTER_INSIDE);
                img.setBackgroundColor(Color.TRANSPARENT);
                
                view = img;
                break;
            case CHECKBOX:
                int gravity2 = cell.gravity;
                CheckBox check = new CheckBox(activity);
                check.setId(colNum + 1);
                check.setGravity(gravity2 | Gravity.CENTER_VERTICAL);
                // With a null button drawable the checkbox draws no check mark of its own, only
                // its background and text.
                check.setButtonDrawable(null);
                check.setFocusable(false);
                check.setOnClickListener(this);
                
                view = check;
                break;
            case View:
            	break;
            case Button:
                int gravity3 = cell.gravity;
                Button btn = new Button(activity);
                btn.setId(colNum + 1);
                btn.setGravity(gravity3 | Gravity.CENTER_VERTICAL);
                btn.setIncludeFontPadding(false);
                // padding is still 0 in this branch, so plain buttons get no padding.
                btn.setPadding(padding, padding, padding, padding);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(this.textSizeRes));
                btn.setFocusable(false);
                btn.setOnClickListener(this);
                
                view = btn;
            	break;
            // Plain images get no click listener, unlike image buttons.
            case Image:
                padding = AppUtils.dpToPixels(dividerWidth);
                
                int vertPadding2 = AppUtils.dpToPixels(this.paddingDp);
                
                ImageView img2 = new ImageView(activity);
                img2.setId(colNum + 1);
                img2.setPadding(padding, vertPadding2, padding, vertPadding2);
                img2.setFocusable(false);
                img2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                img2.setBackgroundColor(Color.TRANSPARENT);
                
                view = img2;
                break;
            case None:
            	break;
            default:
            	break;
        }
        
        return view;
    }
    
    /**
     * Builds a single-line label with 2 dp side padding whose text ends in an ellipsis when it is
     * too wide. When touch is true the label also gets a per-cell touch listener and a touch
     * background, and it is added to touchableViews.
     */
    public BorderedView createLabel(CellSpec cell, int idx, boolean touch)
    {
        int padding = AppUtils.dpToPixels(2);
        
        BorderedView label = new BorderedView(activity);
        label.setId(idx + 1);
        label.setGravity(cell.gravity | Gravity.CENTER_VERTICAL);
        label.setIncludeFontPadding(false);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(textSizeRes));
        label.setMaxLines(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setSingleLine(true);
        label.setPadding(padding, 0, padding, 0);
        
        if(touch)
        {
            label.setOnTouchListener(new CellTouchListener(this, cell, idx));
            
            label.setBackgroundResource(R.drawable.bg_lbl_touch_w);
            
            touchableViews.add(label);
        }
        
        return label;
    }
    
    /**
     * Hides the indicator while highlighted and shows it otherwise; a call with the current value
     * does nothing.
     */
    public void setHighlighted(boolean value)
    {
        if(highlighted != value)
        {
            highlighted = value;
            if(holder != null && holder.indicator != null)
                holder.indicator.setVisibility(value ? View.GONE : View.VISIBLE);
        }
    }
    
    /**
     * PressTask calls this with ACTION_DOWN once its delay has passed, and handleTouch calls it
     * with ACTION_UP or ACTION_CANCEL.
     */
    public final void handleRowState(int state)
    {
    	switch(state)
        {
             case MotionEvent.ACTION_DOWN:
            	 // Skips the pressed look if a release has already cleared pressTask.
            	 if(pressTask != null)
                 {
                     holder.rowLayout.setPressed(true);
                     Iterator iterator = touchableViews.iterator();
                     while(iterator.hasNext())
                     {
                         View view = (View)iterator.next();
                         view.setPressed(false);
                     }
                 }
            	 break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                TableCallback callback = listener;
                if(callback != null && state == MotionEvent.ACTION_UP)
                {
                    TableListener listener = ((TableAdapter)callback).listener;
                    if(listener != null)
                    {
                        TableEventSink eventSink = ((TableBaseView)listener).eventSink;
                        if(eventSink != null)
                        {
                            MyBrokersFragment fragment = (MyBrokersFragment)eventSink;
                        }
                    }
                }
                // Both up and cancel clear the pending task and the row's pressed look.
                pressTask = null;
                holder.rowLayout.setPressed(false);
                break;
        }
    }
    
    /**
     * Inflates table_base_row without attaching it, so base only supplies layout parameters and
     * holder.root has no parent after construction.
     */
    public BaseTableRow(Activity activity, ViewGroup base)
    {
        AppData.getInstance();
        
        this.activity = activity;
        
        // Inflate table row layout
        holder.root = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.table_base_row, base, false);
        {
            ViewGroup layout = holder.root;
            // The inflated root is itself the RelativeLayout, so root and rowLayout refer to the
            // same view.
            holder.rowLayout = (RelativeLayout)layout;
            holder.leftColumns = layout.findViewById(R.id.view_LockCols);
            holder.rightColumns = holder.root.findViewById(R.id.view_DynamicCols);
            holder.scrollView = holder.root.findViewById(R.id.scrollView_H);
            // The row's horizontal scroll view reports its scrolling to this row through
            // RowScrollSyncListener.
            holder.scrollView.scrollListener = new RowScrollSyncListener(this);
            
            holder.indicator = holder.root.findViewById(R.id.view_Indicator);
            holder.root.findViewById(R.id.view_HLineSep);
            holder.verticalDivider = holder.root.findViewById(R.id.view_VLineSep);
            
            swipeRow = holder.root.findViewById(R.id.ll_slide);
            // Touch events on the slide layout feed a gesture detector whose listener reveals a
            // delete button on a leftward swipe.
            swipeRow.touchHelper = new GestureDetectorCompat(holder.root.getContext(), new SwipeDeleteGestureListener(this, swipeRow));
            swipeRow.handlesTouch = true;
        }
    }
    
    @Override
    public void onClick(View view)
    {
        
    }
    
    /**
     * Example: (0, 40) gives 1280 x 50, because one value that is not positive replaces both.
     */
    public void setDefaultSize(int width, int height)
    {
        // Fall back to 1280 x 50 when a size is not positive
        if(width <= 0 || height <= 0)
        {
            this.width = 1280;
            this.height = 50;
        }
        else
        {
            this.width = width;
            this.height = height;
        }
    }
    
    @Override
    public void finalize() throws Throwable
    {
        // Drops the scroll view's reference to this row before the object is finalized.
        if(holder.scrollView != null)
            holder.scrollView.scrollListener = null;
        
        super.finalize();
    }
    
    /**
     * Cell counterpart of handleRowState: LongPressTask calls it with ACTION_DOWN, and
     * CellTouchListener calls it with ACTION_UP or ACTION_CANCEL.
     */
    public final void handlePress(View sender, int action, CellSpec cell, int column)
    {
    	switch(action)
        {
            case MotionEvent.ACTION_DOWN:
                // The cell shows as pressed only while longPressTask is still set.
                if(longPressTask != null)
                    sender.setPressed(true);
            	break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                TableCallback listener;
                // Only a real release with a listener set reports the action; the listener must be
                // a TableAdapter, or the cast throws.
                if(action == MotionEvent.ACTION_UP && (listener = this.listener) != null)
                {
                    int pos = scrollPos;
                    int index = lastIndex;
                    SortField sortField = cell.sortField;
                    ((TableAdapter)listener).onRowAction(sender, pos, index, sortField, column);
                }
                // Up and cancel both end the press and clear the cell's pressed look.
                longPressTask = null;
                sender.setPressed(false);
            	break;
        }
    }
    
    /**
     * Row-level touch entry used by RowTouchListener. A down posts a new PressTask on uiHandler 60
     * ms later. Example: a down followed by an up after 30 ms finds state 0, so the task is marked
     * -1, removed, and the row gets a cancel instead of a release. Always returns true.
     */
    public static boolean handleTouch(BaseTableRow row, View sender, int action)
    {
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                row.pressTask = new PressTask(row, 0);
                row.uiHandler.postDelayed(row.pressTask, 60);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (row.pressTask != null && row.pressTask.state == 1 && action == MotionEvent.ACTION_UP)
                    row.handleRowState(MotionEvent.ACTION_UP);
                else
                {
                    if (row.pressTask != null)
                    {
                        // Setting -1 before removal makes the task a no-op even if it still runs.
                        row.pressTask.state = -1;
                        row.uiHandler.removeCallbacks(row.pressTask);
                    }
                    row.handleRowState(MotionEvent.ACTION_CANCEL);
                }

                break;
        }

        return true;
    }
}
