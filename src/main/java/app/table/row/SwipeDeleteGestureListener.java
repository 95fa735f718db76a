/*
 * Turns horizontal drags on a row's slide layout into a swipe-to-delete reveal. On the first
 * scroll event it fixes the content child's width and appends a delete button 30% of the row wide.
 * Once a mostly leftward drag starts a swipe, both children move together by the drag distance,
 * clamped between zero and minus the button width. The button's listener gets the row's listener
 * and lastIndex as they are when the button is created.
 */
package app.table.row;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.ui2.DeleteClickListener;

import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.LinearLayoutWithDeleteButton;

public class SwipeDeleteGestureListener extends GestureDetector.SimpleOnGestureListener
{
    public final BaseTableRow row;
    public LinearLayoutWithDeleteButton swipeRow;
    
    public SwipeDeleteGestureListener(BaseTableRow row, LinearLayoutWithDeleteButton swipeRow)
    {
        super();
        this.row = row;
        this.swipeRow = swipeRow;
    }
    
    @Override
    public boolean onDown(MotionEvent e)
    {
        // Returns true so that the detector reports the down as handled.
        return true;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        super.onScroll(e1, e2, distanceX, distanceY);

        ListView list = (ListView)swipeRow.getParent().getParent();
        list.getPositionForView((View)swipeRow.getParent());
        
        // Do not re-set when the row is moved or is being animated
        if(swipeRow.touchMoved || swipeRow.animating)
            return true;
        
        // The delete button takes 30% of the row width
        int width = swipeRow.getWidth() * 3 / 10;
        if(!swipeRow.swiping)
        {
            // swipe motion
            if((e2.getX() - e1.getX()) < 0 && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY()))
            {
                swipeRow.swiping = true;
                // Stops parent views such as the list from taking over the gesture while the row
                // slides.
                swipeRow.requestDisallowInterceptTouchEvent(true);
                swipeRow.setEnabled(false);
                
                if(!swipeRow.deleteEnabled)
                    swipeRow.deleteEnabled = true;
            }
        }
        else
        {
            if(!swipeRow.deleteEnabled)
                swipeRow.deleteEnabled = true;
        }
        
        if(swipeRow.getChildCount() == 1)
        {
            // Fixing child 0 at its current pixel width keeps it from shrinking when the button is
            // added beside it.
            swipeRow.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(swipeRow.getChildAt(0).getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
            
            // Add the delete button behind the row content
            Button button = new Button(swipeRow.getContext(), null, android.R.attr.borderlessButtonStyle);
            button.setText(R.string.button_text_delete);
            button.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            Context context = swipeRow.getContext();
            button.setBackground(context.getDrawable(R.drawable.button_delete_background));
            button.setTextColor(Color.WHITE);
            // listener and lastIndex are read once, here, so the button reports the index the row
            // had when the button was built.
            button.setOnClickListener(new DeleteClickListener(swipeRow, row.listener, row.lastIndex));
            swipeRow.addView(button);
        }
        
        if(swipeRow.swiping)
        {
            // Example for a 400 px row with a 120 px button: dx -150 clamps to -120, dx 20 resets
            // to 0, and dx -50 moves both children by -50 and stores it in swipeOffset.
            if((e2.getX() - e1.getX()) - 0 <= -width)
            {
                swipeRow.getChildAt(0).animate().setDuration(0).translationX(-width);
                swipeRow.getChildAt(1).animate().setDuration(0).translationX(-width);
            }
            else if((e2.getX() - e1.getX()) - 0 >= 0)
            {
                swipeRow.getChildAt(0).animate().setDuration(0).translationX(0);
                swipeRow.getChildAt(1).animate().setDuration(0).translationX(0);
            }
            else
            {
                swipeRow.getChildAt(1).requestLayout();
                
                float offset = (e2.getX() - e1.getX()) - 0;
                swipeRow.getChildAt(0).animate().setDuration(0).translationX(offset);
                swipeRow.getChildAt(1).animate().setDuration(0).translationX(offset);
                
                swipeRow.swipeOffset = offset;
            }
        }
        
        return true;
    }
}
