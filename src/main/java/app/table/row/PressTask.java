/*
 * Row-level twin of LongPressTask: when run in state 0 it moves to 1 and presses the row through
 * handleRowState; any other state makes it a no-op.
 */
package app.table.row;

import android.view.MotionEvent;

public class PressTask implements Runnable
{
    public int state = 0;
    public final BaseTableRow owner;
    
    public PressTask(BaseTableRow base, int value)
    {
        owner = base;
        state = 0;
        state = value;
    }
    
    @Override
    public void run()
    {
        if(state == 0)
        {
            state = 1;
            owner.handleRowState(MotionEvent.ACTION_DOWN);
        }
    }
}
