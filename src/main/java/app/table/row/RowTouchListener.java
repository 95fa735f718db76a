/*
 * Passes down, up and cancel events on a row view to BaseTableRow.handleTouch and ignores moves.
 */
package app.table.row;

import android.view.MotionEvent;
import android.view.View;

public class RowTouchListener implements View.OnTouchListener
{
    public final BaseTableRow owner;

    public RowTouchListener(BaseTableRow base)
    {
        owner = base;
    }
    
    @Override
    public boolean onTouch(View sender, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                BaseTableRow.handleTouch(owner, sender, event.getAction());
                break;
        }
        // Returns true for every event, so the view keeps sending the rest of each gesture here.
        return true;
    }
}
