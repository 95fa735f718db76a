/*
 * Forwards every view click, unchanged, to the owning AccountDialog's onClick handler.
 */
package app.ui2;

import android.view.View;

public class DelegatingClickListener implements View.OnClickListener {

    private final AccountDialog owner;

    public DelegatingClickListener(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onClick(v);
    }
}
