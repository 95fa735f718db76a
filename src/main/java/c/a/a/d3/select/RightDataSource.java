/*
 * Adapts the owner dropdown's right-side methods to DataSource, so the right SelectAdapter reads
 * count, text and checked state from the subclass on each call.
 */
package c.a.a.d3.select;

public class RightDataSource implements DataSource {
        public final DropdownView owner;

        public RightDataSource(DropdownView owner) {
            this.owner = owner;
        }

        @Override
        public int getCount() {
            return this.owner.getRightSize();
        }

        @Override
        public String getText(int index) {
            return this.owner.getRightText(index);
        }

        @Override
        public boolean isChecked(int index) {
            return this.owner.isRightChecked(index);
        }
    }
