/*
 * Click listener that forwards each click, with the clicked view, to the AccountDialog's
 * submitSelectBroker.
 */
package app.ui2;

import android.view.View;

public class ForwardClickListener implements View.OnClickListener {
    public final AccountDialog delegate;

    public ForwardClickListener(AccountDialog accountDialog) {
        this.delegate = accountDialog;
    }

    @Override
    public void onClick(View view) {
        this.delegate.submitSelectBroker(view);
    }
}
