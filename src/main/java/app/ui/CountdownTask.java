/*
 * Timer job that makes a BrokerViewHolder recompute its row on every tick of the holder's Timer.
 */
package app.ui;

import java.util.TimerTask;

public class CountdownTask extends TimerTask
{
    public final BrokerViewHolder holder;

    @Override
    public void run() {
        holder.updateDisplay();
    }

    public CountdownTask(BrokerViewHolder holder, CopyTokenListener copyTokenListener) {
        this.holder = holder;
    }
}
