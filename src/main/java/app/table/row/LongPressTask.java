/*
 * Delayed runnable that starts a cell press; state 0 means pending, 1 means fired and -1 means
 * cancelled by CellTouchListener.
 */
package app.table.row;

import android.view.MotionEvent;
import android.view.View;

public class LongPressTask implements Runnable
{
    public int state = 0;
    public final BaseTableRow owner;
    public View view;
    public CellSpec cell;
    public int column;

    public LongPressTask(BaseTableRow base, int value, View sender, CellSpec spec, int column)
    {
        owner = base;
        state = 0;
        state = value;
        view = sender;
        cell = spec;
        this.column = column;
    }
    
    @Override
    public void run()
    {
        // A cancelled task does nothing even if it still runs, and a task fires at most once.
        if(state == 0)
        {
            state = 1;
            owner.handlePress(view, MotionEvent.ACTION_DOWN, cell, column);
        }
    }
}
