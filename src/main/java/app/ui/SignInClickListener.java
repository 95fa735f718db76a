/*
 * Hides the keyboard for both login fields, then switches the hosting activity to its token list
 * if the fragment still has one.
 */
package app.ui;

import android.view.View;

import app.dialogs.AppUtils;

public class SignInClickListener implements View.OnClickListener
{
	public final LoginFragment outer;

	@Override
	public void onClick(View v) {
		AppUtils.hideKeyboard(this.outer.loginIdField);
		AppUtils.hideKeyboard(this.outer.passwordField);
		if (this.outer.activity != null) this.outer.activity.setTokenListVisible(Boolean.valueOf(true), Boolean.valueOf(false));
	}

	public SignInClickListener(LoginFragment outer) {
		this.outer = outer;
	}
}
