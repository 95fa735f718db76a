/*
 * Drives a swipe-to-delete gesture on one alert row. onDown clears the adapter's focus, delete and
 * pending flags and moves focus to the list, unless the touch lands on an enabled edit field.
 * onScroll ignores drags that start on the activate switch or on the update buttons, and makes
 * touched SMS and email fields non-editable. It adds a delete button once, then slides both
 * children left by up to 30% of the row width. The row's swiping, touchMoved, animating,
 * deleteEnabled and swipeOffset fields carry the state between events.
 */
package app.alert.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.ui.SwipeViewPager;
import app.model.AlertConfig;
import app.ui2.DeleteButtonClickListener;
import app.dialogs.AppUtils;

import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public LinearLayoutWithDeleteButton row;
    public final AlertListAdapter adapter;

    @Override
    public boolean onDown(MotionEvent downEvent) {
        // Both casts assume the row sits in a list item view whose parent is the ListView; the
        // position is looked up for that item view.
        ListView listView = (ListView) row.getParent().getParent();
        int position = listView.getPositionForView((View) row.getParent());

        // While a swipe is under way, a new down leaves the flags and focus as they are.
        if(!row.swiping){
            EditText edtSMS = row.findViewById(R.id.edit_SMS);
            EditText edtEmail = row.findViewById(R.id.edit_Email);
            EditText edtStock = row.findViewById(R.id.edit_StockNo);


            // A null or disabled field is skipped rather than hit-tested, so only enabled fields
            // keep the down for themselves.
            if ((edtSMS != null && edtSMS.isEnabled() && AlertListAdapter.isTouchInView(adapter,edtSMS, downEvent, position))
                    || (edtEmail != null && edtEmail.isEnabled() && AlertListAdapter.isTouchInView(adapter,edtEmail, downEvent, position))
                    || (edtStock != null && edtStock.isEnabled() && AlertListAdapter.isTouchInView(adapter,edtStock, downEvent, position))) {
                //the touch is handled by one of the edit fields
            } else {
                adapter.isFocusRequested = false;

                adapter.isDeleteRequested = false;

                adapter.isRowPending = false;
                // Any other down hides the cursor and pulls focus off the fields onto the
                // ListView.
                AppUtils.dismissCursor(adapter.activity);
                listView.requestFocus();
            }
        }


        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);

        if (((SwipeViewPager) adapter.activity.findViewById(R.id.pager)).consumeTouches) {
            //the pager consumes the touches, so no swiping of the row
            return false;

        }

        final ListView listView = (ListView) row.getParent().getParent();
        final int position = listView.getPositionForView((View) row.getParent());


        if(!row.swiping) {

            boolean touchInSwitchActivate = false;
            View activateSwitch = row.findViewById(R.id.switch_activate);


            // For an active row not in edit mode, the switch's drawing rectangle is shifted to
            // screen coordinates and compared with the raw position of the first down event.
            if (!((AlertConfig) adapter.getItem(position)).editMode &&
                    ((AlertConfig) adapter.getItem(position)).active) {

                Rect itemRect = new Rect();
                int[] screenLoc = new int[2];
                activateSwitch.getDrawingRect(itemRect);
                activateSwitch.getLocationOnScreen(screenLoc);
                // Example: a 100x40 drawing rect at screen (600, 300) becomes (600,300)-(700,340),
                // so a down at raw (650, 320) falls inside.
                itemRect.offset(screenLoc[0], screenLoc[1]);
                touchInSwitchActivate = itemRect.contains((int) e1.getRawX(), (int) e1.getRawY());

            }

            if (touchInSwitchActivate) {
                return false;
            }

            // The switch is also tested through isTouchInView for any row state, as are the SMS
            // and email update buttons; a drag starting on any of them never swipes.
            if (AlertListAdapter.isTouchInView(adapter,row.findViewById(R.id.switch_activate), e1, position)) {
                return false;
            }

            if (AlertListAdapter.isTouchInView(adapter,(row.findViewById(R.id.btn_update_sms)), e1, position)) {
                return false;
            }
            if (AlertListAdapter.isTouchInView(adapter,(row.findViewById(R.id.btn_update_email)), e1, position)) {
                return false;
            }
            // make a touched edit field non-editable again while swiping
            EditText txtSMS = row.findViewById(R.id.edit_SMS);
            // Only a field the drag started on is made non-editable; the other field keeps its
            // input type.
            if (isTouchedField(txtSMS, e1, position)) {
                txtSMS.setInputType(InputType.TYPE_NULL); // non-editable
                txtSMS.setFocusableInTouchMode(false); // keeps the EditText from getting focus when swiping around
            }

            EditText txtEmail = row.findViewById(R.id.edit_Email);
            if (isTouchedField(txtEmail, e1, position)) {
                // non-editable
                txtEmail.setInputType(InputType.TYPE_NULL);
                txtEmail.setFocusableInTouchMode(false);
            }

        }


        // Nothing moves while touchMoved or animating is set on the row.
        if (!(row.touchMoved) && !(row.animating)) {
            int width = row.getWidth();
            // The swipe limit and the delete button width are 30% of the row width in integer
            // math: a 1080-pixel row gives 1080*3/10 = 324.
            int swipeWidth = width * 3 / 10;


            if(!row.swiping){
                // A swipe starts only on a leftward drag that is more horizontal than vertical: dx
                // = -50, dy = 20 starts it; dx = -20, dy = 50 does not.
                if ((e2.getX() - e1.getX()) < 0 && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
                    // detect whether a swipe to the left is done

                    AppUtils.dismissCursor(adapter.activity);

                    adapter.isFocusRequested = false;

                    adapter.isDeleteRequested = false;

                    adapter.isRowPending = false;

                    // set the swiping status
                    row.swiping = true;
                    if (!row.deleteEnabled) {
                        row.deleteEnabled = true;
                    }
                }
            }else{
                if(!row.deleteEnabled){
                    row.deleteEnabled = true;
                }
            }

            // A single child means the delete button is not there yet; fixing the content at its
            // current width keeps it from shrinking when the button joins the row.
            if ((row.getChildCount()==1)){
                row.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(row.getChildAt(0).getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));

                // add the delete button next to the row content
                Button deleteButton = new Button(row.getContext(), null, android.R.attr.borderlessButtonStyle);
                deleteButton.setText(R.string.button_text_delete);
                deleteButton.setLayoutParams(new LinearLayout.LayoutParams(swipeWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                Context context = row.getContext();
                deleteButton.setBackground(context.getDrawable(R.drawable.button_delete_background));
                deleteButton.setTextColor(Color.WHITE);
                deleteButton.setOnClickListener(new DeleteButtonClickListener(row, adapter));
                row.addView(deleteButton);
            }

            if(row.swiping) {

                // A drag of at least swipeWidth to the left clamps both children at -swipeWidth:
                // with swipeWidth 324, a dx of -400 stops at -324.
                if (((e2.getX() - e1.getX()) <= -swipeWidth)) {
                    // move both children fully to the left
                    row.getChildAt(0)
                            .animate()
                            .setDuration(0)
                            .translationX(-swipeWidth);
                    // Both children get the same translation, so the content and the delete button
                    // move together; zero duration applies each move at once.
                    row.getChildAt(1)
                            .animate()
                            .setDuration(0)
                            .translationX(-swipeWidth);
                } else if ((e2.getX() - e1.getX()) >= 0) {
                    // set containerView back to its previous position
                    row.getChildAt(0)
                            .animate()
                            .setDuration(0)
                            .translationX(0);
                    row.getChildAt(1)
                            .animate()
                            .setDuration(0)
                            .translationX(0);
                } else {
                    // set containerView to the new swipe location

                    row.getChildAt(1).requestLayout();
                    // Between the limits both children follow the finger: a dx of -150 moves them
                    // by -150, and swipeOffset records that value. The clamped cases leave
                    // swipeOffset unchanged.
                    float swipeOffsetNew = e2.getX() - e1.getX();

                    row.getChildAt(0)
                            .animate()
                            .setDuration(0)
                            .translationX(swipeOffsetNew);
                    row.getChildAt(1)
                            .animate()
                            .setDuration(0)
                            .translationX(swipeOffsetNew);
                    row.swipeOffset = swipeOffsetNew;
                }
            }
        }

        // Any scroll that gets this far is reported as consumed, even when touchMoved or animating
        // blocked the movement.
        return true;
    }

    private boolean isTouchedField(EditText field, MotionEvent event, int position) {
        return AlertListAdapter.isTouchInView(adapter, field, event, position);
    }

    public SwipeGestureListener(AlertListAdapter adapter, LinearLayoutWithDeleteButton row) {
        this.adapter = adapter;
        this.row = row;
    }
}
