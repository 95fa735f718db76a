/*
 * Clears all five field error indicators, login id through email, before passing the click to the
 * owning dialog's onClick.
 */
package app.ui2;

import android.view.View;

public class ProxyClickListener implements View.OnClickListener {

    private final AccountDialog owner;

    public ProxyClickListener(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showLoginIdError(false);
        owner.showPasswordError(false);
        owner.showConfirmPasswordError(false);
        owner.showSmsError(false);
        owner.showEmailError(false);
        owner.onClick(v);
    }
}
