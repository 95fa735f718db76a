/*
 * On every global layout pass, asks for focus on the owning dialog's password input when it
 * exists.
 */
package app.ui2;

import android.view.ViewTreeObserver;
import android.widget.EditText;

public class FocusOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final AccountDialog owner;

    public FocusOnLayoutListener(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        EditText passwordInput = owner.passwordInput;
        if (passwordInput != null) {
            passwordInput.requestFocus();
        }
    }
}
