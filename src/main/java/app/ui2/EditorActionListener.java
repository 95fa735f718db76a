/*
 * Turns the keyboard's Go or Done action into a tap on the owning dialog's positive button.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.dialogs.AppUtils;

public class EditorActionListener implements TextView.OnEditorActionListener {

    private final AccountDialog owner;

    public EditorActionListener(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
            if (owner.positiveButton != null) {
                // The keyboard is hidden from the password input before the simulated click.
                AppUtils.hideKeyboard(owner.passwordInput);
                owner.positiveButton.performClick();
            }
            // The action is consumed even with no positive button.
            return true;
        }
        // Other actions return false and keep their default handling.
        return false;
    }
}
