/*
 * Forwards a click to the cancel handler of the dropdown that owns the inflating task.
 */
package c.a.a.d3.select;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
        public final InflateTask task;

        public CancelClickListener(InflateTask task) {
            this.task = task;
        }

        @Override
        public void onClick(View view) {
            this.task.owner.onCancelClick(view);
        }
    }
