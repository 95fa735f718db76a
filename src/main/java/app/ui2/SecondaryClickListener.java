/*
 * Forwards each click to the account dialog's create-account submission, passing along the clicked
 * view.
 */
package app.ui2;

import android.view.View;

public class SecondaryClickListener implements View.OnClickListener {
    public final AccountDialog dialog;

    public SecondaryClickListener(AccountDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.submitCreateAccount(view);
    }
}
