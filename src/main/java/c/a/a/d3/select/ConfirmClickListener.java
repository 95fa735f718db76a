/*
 * Forwards a click to the confirm handler of the dropdown that owns the inflating task.
 */
package c.a.a.d3.select;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
        public final InflateTask task;

        public ConfirmClickListener(InflateTask task) {
            this.task = task;
        }

        @Override
        public void onClick(View view) {
            this.task.owner.onConfirmClick(view);
        }
    }
