/*
 * Click listener for an AccountDialog that hides the dialog's five error marks and then hands the
 * clicked view to the dialog's onClick.
 */
package app.ui2;

import android.view.View;

//
// Clears all error marks before handling the click.
//
public class ClickDelegate implements View.OnClickListener {
    public final AccountDialog delegate;

    public ClickDelegate(AccountDialog accountDialog) {
        this.delegate = accountDialog;
    }

    @Override
    public void onClick(View view) {
        AccountDialog dialog = this.delegate;
        dialog.showLoginIdError(false);
        dialog.showPasswordError(false);
        dialog.showConfirmPasswordError(false);
        dialog.showSmsError(false);
        dialog.showEmailError(false);
        // onClick runs after the marks are hidden, so any mark it shows again stays visible after
        // the click.
        dialog.onClick(view);
    }
}
