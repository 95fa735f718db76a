/*
 * Handles taps in the right list: it reports the position to the owner, then queues a redraw of
 * both lists in every mode without confirming.
 */
package c.a.a.d3.select;

import android.view.View;
import android.widget.AdapterView;

public class RightItemClickListener implements AdapterView.OnItemClickListener {
        public final InflateTask task;

        public RightItemClickListener(InflateTask task) {
            this.task = task;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            DropdownView dropdownView = this.task.owner;
            dropdownView.onRightItemSelected(position);
            this.task.owner.notifyAdapters();
        }
    }
