/*
 * Handles taps in the left list by first reporting the position to the owner. In Single mode it
 * then confirms at once; in Double mode it only redraws both lists so they show the new checked
 * state.
 */
package c.a.a.d3.select;

import android.view.View;
import android.widget.AdapterView;

public class LeftItemClickListener implements AdapterView.OnItemClickListener {
        public final InflateTask task;

        public LeftItemClickListener(InflateTask task) {
            this.task = task;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            DropdownView dropdownView = this.task.owner;
            dropdownView.onLeftItemSelected(position);
            switch (this.task.mode) {
                case Single:
                    this.task.owner.onConfirmClick(view);
                    return;
                case Double:
                    this.task.owner.notifyAdapters();
                    return;
                // In None mode nothing happens after the position is reported.
                default:
                    return;
            }
        }
    }
