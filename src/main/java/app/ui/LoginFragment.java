/*
 * Login screen fragment that wires the login, create-account, soft-token and reset-password
 * buttons to their click listeners. It also acts as the text-edit listener for both input fields.
 * Opening the view clears any stored credentials and the login-in-progress flag. The Done action
 * moves focus from the login id to the password, and from the password it triggers the login
 * button. The last field being edited is stored in focusedField so that TouchDismissListener can
 * hide its keyboard when the background is touched. On resume, a one-time check can show the token
 * list when notices are waiting.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SessionManager;
import app.ui2.TextEditListener;

import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustButton;
import com.teldatix.afealertpro.customview.CustEditText;

public class LoginFragment extends Fragment implements TextEditListener {
    public MainActivity activity;
    public CustEditText loginIdField = null, passwordField = null;
    public CustButton loginButton = null, createAccountButton = null;
    public CustButton tokenListButton = null, resetPasswordButton = null;
    public TextView orLabel = null;
    public View focusedField = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        loginIdField = view.findViewById(R.id.txt_LoginID);
        // Both fields report editing events back to this fragment through the TextEditListener
        // methods below.
        loginIdField.listener = this;
        passwordField = view.findViewById(R.id.txt_Password);
        passwordField.listener = this;
        orLabel = view.findViewById(R.id.lbl_OR);
        loginButton = view.findViewById(R.id.btn_Login);
        loginButton.setOnClickListener(new LoginClickListener(this));
        createAccountButton = view.findViewById(R.id.btn_CreateAccount);
        createAccountButton.setOnClickListener(new CreateAccountClickListener(this));
        tokenListButton = view.findViewById(R.id.btn_Tokenlist);
        tokenListButton.setOnClickListener(new SignInClickListener(this));
        resetPasswordButton = view.findViewById(R.id.btn_Reset);
        resetPasswordButton.setOnClickListener(new ResetPasswordClickListener(this));
        // Each time the login view is built, any earlier session state is cleared so the user
        // starts from a blank sign-in.
        SessionManager.instance.loginInProgress = false;
        SessionManager.instance.clearCredentials();
        View frag = getView();
        if (frag != null && frag.findViewById(R.id.label_AFEAlertPro) != null) {
            loginIdField.setPlaceHolder(R.string.LBL_LOGIN_ID);
            passwordField.setPlaceHolder(R.string.LBL_PASSWORD);
            loginButton.setText(R.string.BTN_LOGIN);
            orLabel.setText(R.string.LBL_OR);
            resetPasswordButton.setText(R.string.LBL_FORGOT_PASSWORD);
            tokenListButton.setText(R.string.LBL_SOFT_TOKEN);
        }
        RelativeLayout layout = view.findViewById(R.id.activity);
        // Touching the background hides the keyboard of the field last being edited.
        if(layout != null) layout.setOnTouchListener(new TouchDismissListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while shared data is still loading. The dirty flag then lets the block below run
        // only once until something else clears it.
        if(AppData.getInstance().loading) return;
        if(!AppData.getInstance().dirty) {
            AppData.getInstance().dirty = true;
            // When notices exist, both keyboards are hidden before the token list is shown, so the
            // keyboard does not cover it.
            if(AppData.getInstance().noticeItems.size() > 0) {
                AppUtils.hideKeyboard(loginIdField);
                AppUtils.hideKeyboard(passwordField);
                if(activity != null) activity.setTokenListVisible(true, false);
            }
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity) this.activity = (MainActivity)context;
    }
    /**
     * Acts like a Done key: from the login id it moves to the password, and from the password it
     * closes the keyboard and submits by clicking the login button.
     */
    public void onCursorMoved(CustEditText txtField, int doneType) {
        if(txtField == loginIdField) {
            passwordField.requestFocus();
        } else if(txtField == passwordField) {
            AppUtils.hideKeyboard(txtField);
            loginButton.performClick();
        }
    }
    public void onTextChanged(CustEditText txtField, String newText) {
        return;
    }
    public void onEditBegin(CustEditText txtField) {
        // Kept so TouchDismissListener knows which field's keyboard to hide.
        focusedField = txtField;
    }
    public void onEditEnd(CustEditText txtField) {

    }
    public void onFocusLost(CustEditText txtField) {
        return;
    }
}
