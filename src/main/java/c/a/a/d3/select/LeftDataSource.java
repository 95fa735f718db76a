/*
 * Adapts the owner dropdown's left-side methods to DataSource, so the left SelectAdapter reads
 * count, text and checked state from the subclass on each call.
 */
package c.a.a.d3.select;

public class LeftDataSource implements DataSource {
        public final DropdownView owner;

        public LeftDataSource(DropdownView owner) {
            this.owner = owner;
        }

        @Override
        public int getCount() {
            return this.owner.getLeftSize();
        }

        @Override
        public String getText(int index) {
            return this.owner.getLeftText(index);
        }

        @Override
        public boolean isChecked(int index) {
            return this.owner.isLeftChecked(index);
        }
    }
