/*
 * On every touch action, not only the initial press, shows the dialog's OTP field state with the
 * auth-code label and false, then focuses the touched view without consuming the event.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import com.teldatix.afealertpro.R;

public class AuthCodeTouchListener implements View.OnTouchListener {
    public final AccountDialog dialog;

    public AuthCodeTouchListener(AccountDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        AccountDialog dialog = this.dialog;
        dialog.showFieldError(dialog.otpField, R.string.LBL_AUTH_CODE, false);
        view.requestFocus();
        return false;
    }
}
