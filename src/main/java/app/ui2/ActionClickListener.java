/*
 * Forwards each click on the view it is attached to into the account dialog's verify-account
 * submission, passing along the clicked view.
 */
package app.ui2;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final AccountDialog dialog;

    public ActionClickListener(AccountDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.submitVerifyAccount(view);
    }
}
