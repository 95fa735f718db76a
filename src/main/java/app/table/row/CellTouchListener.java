/*
 * Handles the press of one touchable cell for its BaseTableRow. A down records the x position and
 * posts a LongPressTask 60 ms later. A move past the row's touch slop hands the cell to the
 * horizontal scroll view, and an up or cancel ends the press through handlePress.
 */
package app.table.row;

import android.view.MotionEvent;
import android.view.View;

public class CellTouchListener implements View.OnTouchListener
{
    public final BaseTableRow owner;
    public final CellSpec cell;
    public final int column;

    public CellTouchListener(BaseTableRow base, CellSpec spec, int column)
    {
        owner = base;
        cell = spec;
        this.column = column;
    }
    
    @Override
    public boolean onTouch(View sender, MotionEvent event)
    {
        final BaseTableRow owner = this.owner;
        final CellSpec cell = this.cell;
        final int column = this.column;
        boolean movedSideways = false;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                owner.longPressTask = new LongPressTask(owner, 0, sender, cell, column);
                owner.delayHandler.postDelayed(owner.longPressTask, 60);
                owner.downX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // An up counts as a release only after the delayed task has run; an up within 60
                // ms, and any cancel, go on as a cancel.
                if (owner.longPressTask != null && owner.longPressTask.state == 1 && event.getAction() == MotionEvent.ACTION_UP)
                    owner.handlePress(sender, MotionEvent.ACTION_UP, cell, column);
                else
                {
                    if (owner.longPressTask != null)
                    {
                        owner.longPressTask.state = -1;
                        owner.delayHandler.removeCallbacks(owner.longPressTask);
                    }
                    owner.handlePress(sender, MotionEvent.ACTION_CANCEL, cell, column);
                }

                // Reset to the sentinel so that moves are ignored until the next down.
                owner.downX = -2.14748365E09F;
                break;

            case MotionEvent.ACTION_MOVE:

                if (owner.downX != -2.14748365E09F)
                {
                    // Only horizontal distance counts; with a slop of 4 px, moving from x 10 to 15
                    // is sideways but 10 to 13 is not.
                    if (Math.abs(event.getX() - owner.downX) > owner.touchSlop)
                        movedSideways = true;

                    if (owner.holder != null && owner.holder.scrollView != null && movedSideways)
                        owner.holder.scrollView.touchedView = sender;
                }
                break;
        }

        // Returning true keeps the move, up and cancel events coming to this listener.
        return true;
    }
}
