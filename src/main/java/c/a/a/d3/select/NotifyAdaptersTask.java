/*
 * Runnable that redraws both of a dropdown's lists. Each adapter is null-checked because none
 * exists before the first mode change.
 */
package c.a.a.d3.select;

public class NotifyAdaptersTask implements Runnable {
        public final DropdownView owner;

        public NotifyAdaptersTask(DropdownView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (this.owner.leftAdapter != null) {
                this.owner.leftAdapter.notifyDataSetChanged();
            }
            if (this.owner.rightAdapter != null) {
                this.owner.rightAdapter.notifyDataSetChanged();
            }
        }
    }
