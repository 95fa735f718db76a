/*
 * Drives one modal form that, by mode flags set before it is first shown, acts as a plain alert,
 * an account-creation form, a one-time-code entry, a broker registration or a broker picker.
 * onCreate picks the layout from those flags, binds the views that layout has and replays texts
 * stored by the setters. Views a layout lacks stay null, so each use is null-checked. Edit
 * callbacks move focus and trigger the submit methods, which validate and end in onClick, where
 * the stored button listeners run. Server replies reach onBrokerInfoAdded, which works with the
 * current activity's activeDialogs list, its OTP timer and the broker list.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustButton;
import com.teldatix.afealertpro.customview.CustEditText;

import app.alert.api.BrokerInfoAddListener;
import app.alert.ui.LoginBaseActivity;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.DialogSubmitListener;
import app.dialogs.DismissFlagListener;
import app.dialogs.NoOpDialogClickListener;
import app.dialogs.SessionManager;
import app.dialogs.ShowDialogRunnable;
import app.model.ImageItem;
import app.ui.MyBrokersFragment;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;

/**
 * The type Account dialog.
 */
public class AccountDialog extends Dialog implements android.view.View.OnClickListener, TextEditListener, BrokerInfoAddListener {

    /**
     *The Last error message
     */
    public static String lastErrorText = null;
    public Marker controller = null;
    /**
     * The Positive listener.
     */
    public OnClickListener positiveListener;
    /**
     * The Negative listener.
     */
    public OnClickListener negativeListener;
    /**
     * The Icon view.
     */
    public ImageView iconView = null;
    /**
     * The Title view.
     */
    public TextView titleView = null;
    /**
     * The Message view.
     */
    public TextView messageView = null;
    /**
     * The Password input.
     */
    public EditText passwordInput = null;
    /**
     * The Positive button.
     */
    public Button positiveButton = null;
    /**
     * The Negative button.
     */
    public Button negativeButton = null;
    /**
     * The V separator.
     */
    public View vSeparator = null;
    /**
     * The Request button.
     */
    public CustButton requestButton = null;
    /**
     * The Login id field.
     */
    public CustEditText loginIdField = null;
    /**
     * The Password field.
     */
    public CustEditText passwordField = null;
    /**
     * The Confirm password field.
     */
    public CustEditText confirmPasswordField = null;
    /**
     * The Sms field.
     */
    public CustEditText smsField = null;
    /**
     * The Email field.
     */
    public CustEditText emailField = null;
    /**
     * The Otp field.
     */
    public CustEditText otpField = null;
    /**
     * The Request time view.
     */
    public TextView requestTimeView = null;
    /**
     * The Submit create button.
     */
    public CustButton submitCreateButton = null;
    /**
     * The Submit verify button.
     */
    public CustButton submitVerifyButton = null;
    /**
     * The Cancel button.
     */
    public CustButton cancelButton = null;
    /**
     * The Confirm image button.
     */
    public ImageButton confirmImageButton = null;
    /**
     * The Cancel image button.
     */
    public ImageButton cancelImageButton = null;
    /**
     * The Back image button.
     */
    public ImageButton backImageButton = null;
    /**
     * The List view.
     */
    public ListView listView = null;
    /**
     * The Loading progress bar.
     */
    public ProgressBar loadingProgressBar = null;
    /**
     * The Button bar.
     */
    public View buttonBar = null;
    /**
     * The H separator.
     */
    public View hSeparator = null;
    /**
     * The Remark view.
     */
    public TextView remarkView = null;
    /**
     * Texts are kept here so onCreate can apply them to views that do not exist yet when the
     * setters run. An empty string hides the matching title or button.
     */
    public String titleText = "";
    public String messageText = "";
    public String positiveText = "";
    public String negativeText = "";
    /**
     * When true, onCreate shows the password input and forces the soft keyboard open. When false,
     * the input is hidden.
     */
    public boolean passwordVisible = false;
    /**
     * onCreate reads these mode flags to pick the layout, so they must be set before the dialog is
     * first shown. Select-broker wins over register-broker, which wins over OTP or verify, then
     * create-account. Some flags are also read later, for focus order, labels and dismiss.
     */
    public boolean createAccountMode = false;
    public boolean otpMode = false;
    public boolean verifyMode = false;
    public boolean registerBrokerMode = false;
    public boolean selectBrokerMode = false;
    /**
     * Holds the field that is currently highlighted. onEditBegin moves the highlight, and keyboard
     * hiding uses this field as its anchor view.
     */
    public CustEditText focusedField = null;
    /**
     * Holds the broker chosen from the list. submitSelectBroker will not proceed while it is null.
     */
    public ImageItem brokerSelection = null;

    /**
     * Losing focus is handled like starting an edit on that same field: all field errors are
     * cleared and the field is highlighted again.
     */
    @Override
    public void onFocusLost(CustEditText editText) {
        onEditBegin(editText);
    }

    /**
     * Left empty so the back key never closes the dialog. It closes only through its buttons or
     * the cancel and dismiss paths in code.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * In broker-registration mode the same field is labelled as the trading login id, so the error
     * uses that label.
     */
    public final void showLoginIdError(boolean show) {
        int labelResId = R.string.LBL_LOGIN_ID;
        if (registerBrokerMode)
            labelResId = R.string.LBL_TRADE_LOGIN_ID;
        showFieldError(loginIdField, labelResId, show);
    }

    public final void showPasswordError(boolean show) {
        showFieldError(passwordField, R.string.LBL_PASSWORD, show);
    }

    public final void showConfirmPasswordError(boolean show) {
        showFieldError(confirmPasswordField, R.string.LBL_PASSWORD_CONFIRM, show);
    }

    public final void showSmsError(boolean show) {
        showFieldError(smsField, R.string.label_sms_eg, show);
    }

    public final void showEmailError(boolean show) {
        showFieldError(emailField, R.string.label_email, show);
    }

    public final void showOtpError(boolean show) {
        showFieldError(otpField, R.string.LBL_AUTH_CODE, show);
    }

    /**
     * Restyles the input field with the given label on the UI thread.
     */
    public final void showFieldError(CustEditText editText, final int detailResId, final boolean show) {
        // Styling is posted to the current activity's UI thread, so view changes happen there
        // whichever thread calls this. The styler receives the dialog, the field, the flag and the
        // label id.
        LoginBaseActivity loginBaseActivity = AppDelegate.currentActivity;
        loginBaseActivity.runOnUiThread(new EditTextStyler(this, editText, show, detailResId));
    }

    /**
     * Clears every field error first, then moves the highlight from the previous field to the
     * given one and places its cursor there. Passing null only clears the errors and the
     * highlight; onCursorMoved does this when there is no next field.
     */
    @Override
    public void onEditBegin(CustEditText editText) {
        showLoginIdError(false);
        showPasswordError(false);
        showConfirmPasswordError(false);
        showSmsError(false);
        showEmailError(false);
        showOtpError(false);
        if (focusedField != null) {
            focusedField.setHighlight(false);
            focusedField = null;
        }
        if (editText != null) {
            focusedField = editText;
            focusedField.setHighlight(true);
            focusedField.focusCursor();
        }
    }

    /**
     * Removes only the highlight. focusedField still points at the field, so a later onEditBegin
     * unhighlights it again.
     */
    @Override
    public void onEditEnd(CustEditText editText) {
        if (editText == null)
            return;
        editText.setHighlight(false);
    }

    /**
     * Typing has no effect here; validation waits for a submit.
     */
    @Override
    public void onTextChanged(CustEditText editText, String text) {
    }

    /**
     * Acts as the next-field step of the form. In create-account mode the order is login id,
     * password, confirm password, SMS, then e-mail, and confirm password and SMS advance in any
     * mode. Leaving e-mail or the OTP field, or the login id in broker-registration mode, submits
     * instead. Any other field passes null on, which just clears the highlight.
     */
    @Override
    public void onCursorMoved(CustEditText editText, int index) {
        if (editText == null)
            return;
        CustEditText custEditText = null;
        boolean submit = false;
        if (createAccountMode && editText == loginIdField)
            custEditText = passwordField;
        else
        if (createAccountMode && editText == passwordField)
            custEditText = confirmPasswordField;
        else
        if (editText == confirmPasswordField)
            custEditText = smsField;
        else
        if (editText == smsField)
            custEditText = emailField;
        else
        if (editText == emailField || editText == otpField) {
            submit = true;
        }
        else {
            custEditText = null;
            submit = false;
            if (registerBrokerMode && editText == loginIdField)
                submit = true;
        }
        if (!submit) {
            onEditBegin(custEditText);
        }
        else
        {
            if (focusedField != null)
                focusedField.clearSelection();

            // The submit action depends on which button the current layout has: create-account
            // first, then verify, then the broker confirm button. If none of them is present,
            // nothing is submitted.
            if (submitCreateButton != null)
                submitCreateAccount(submitCreateButton);
            else if (submitVerifyButton != null)
                submitVerifyAccount(submitVerifyButton);
            else if (confirmImageButton != null)
                submitSelectBroker(confirmImageButton);
        }
    }

    /**
     * Validates the create-account form and, if it passes, forwards the click to onClick so the
     * positive listener runs. Missing fields read as empty strings and so count as errors. Every
     * field's error state is refreshed on each call, not only the first one that fails.
     */
    public final void submitCreateAccount(View view) {
        boolean passwordsMatch = false;
        String editLoginId = "";
        String editPassword = "";
        String editConfirmPassword = "";
        String editSms = "";
        String editEmail = "";
        AppUtils.hideKeyboard(focusedField);
        view.requestFocus();
        if (loginIdField != null)
            editLoginId = loginIdField.getText().toString();

        if (passwordField != null)
            editPassword = passwordField.getText().toString();

        if (confirmPasswordField != null)
            editConfirmPassword = confirmPasswordField.getText().toString();

        if (smsField != null)
            editSms = smsField.getText().toString();

        if (emailField != null)
            editEmail = emailField.getText().toString();

        boolean loginIdEmpty = editLoginId.isEmpty();
        boolean passwordEmpty = editPassword.isEmpty();
        boolean confirmPasswordEmpty = editConfirmPassword.isEmpty();
        boolean smsEmpty = editSms.isEmpty();
        boolean emailEmpty = editEmail.isEmpty();
        // Two empty passwords match here, but the empty checks below stop the submit before that
        // matters.
        if (editPassword.equals(editConfirmPassword))
            passwordsMatch = true;
        showLoginIdError(loginIdEmpty);
        showPasswordError(passwordEmpty);
        showConfirmPasswordError(confirmPasswordEmpty);
        showSmsError(smsEmpty);
        showEmailError(emailEmpty);
        // The e-mail field is optional for submitting
        if (loginIdEmpty || passwordEmpty || confirmPasswordEmpty || smsEmpty)
            return;
        // Reached only when all required fields are filled. Mismatched passwords show an error
        // dialog built from the session context instead of marking a field.
        if (!passwordsMatch) {
            AppUtils.showDialog(SessionManager.instance.context, SessionManager.instance.context.getString(R.string.error), null, SessionManager.instance.context.getString(R.string.MSG_CHG_LOGINPW_NOT_MATCH), null, SessionManager.instance.context.getString(R.string.button_text_ok), null, false, false, null);
            return;
        }
        // Both buttons are drawn as pressed. onClick does not dismiss for this button's id, so the
        // dialog stays open and shows the progress bar.
        if (submitCreateButton != null) {
            submitCreateButton.pressedState = true;
            submitCreateButton.drawableStateChanged();
        }
        if (cancelButton != null) {
            cancelButton.pressedState = true;
            cancelButton.drawableStateChanged();
        }
        // Focus is dropped again before routing through onClick, which decides by the view's id.
        // The view passed in must therefore carry one of the submit ids for the listener to run.
        view.clearFocus();
        onClick(view);
    }

    /**
     * Follows the same pattern for the OTP form: a missing OTP field counts as empty, and only a
     * filled code reaches onClick. Unlike create-account, focus is not cleared before onClick.
     */
    public final void submitVerifyAccount(View view) {
        boolean otpEmpty = false;
        AppUtils.hideKeyboard(focusedField);
        view.requestFocus();
        if (otpField != null)
            otpEmpty = otpField.getText().toString().isEmpty(); else
            otpEmpty = true;

        showOtpError(otpEmpty);
        if (otpEmpty)
            return;
        if (submitVerifyButton != null) {
            submitVerifyButton.pressedState = true;
            submitVerifyButton.drawableStateChanged();
        }
        if (cancelButton != null) {
            cancelButton.pressedState = true;
            cancelButton.drawableStateChanged();
        }
        onClick(view);
    }

    /**
     * Both a login id and a broker selection are required. A missing broker raises an error dialog
     * even when the login id is also empty, alongside the field error.
     */
    public final void submitSelectBroker(View view) {
        boolean loginIdEmpty = false;
        boolean brokerSelected = false;
        AppUtils.hideKeyboard(focusedField);
        if (loginIdField != null)
            loginIdEmpty = loginIdField.getText().toString().isEmpty(); else
            loginIdEmpty = true;

        if (brokerSelection != null)
            brokerSelected = true;

        showLoginIdError(loginIdEmpty);
        if (!brokerSelected) {
            Activity activity = AppDelegate.currentActivity;
            AppUtils.showDialog(activity, activity.getString(R.string.error), null, AppUtils.getStringSafe(R.string.ERROR_MISSING_BROKER), null, AppUtils.getStringSafe(R.string.button_text_ok), null, false, false, null);
        }
        if (loginIdEmpty || !brokerSelected)
            return;
        onClick(view);
    }

    /**
     * Views are not created here; they are bound in onCreate when the dialog is first shown.
     */
    public AccountDialog(Context context) {
        super(context);
    }

    /**
     * Cancel closes the whole stack: it stops the OTP timer, removes this dialog from
     * activeDialogs, then cancels whatever is now on top. Each dialog removes itself before
     * recursing, so the cascade ends once the list is empty. Each entry is cast to AccountDialog.
     * AppUtils.debugEnabled is set to true, and onBrokerInfoAdded reads that flag to decide
     * whether to build a new verify dialog.
     */
    @Override
    public void cancel() {
        AppUtils.debugEnabled = true;
        AppUtils.hideKeyboard(focusedField);
        LoginBaseActivity loginBaseActivity = AppDelegate.currentActivity;
        loginBaseActivity.stopOtpTimer();
        AppDelegate.currentActivity.activeDialogs.remove(this);
        // Cancels the remaining dialogs from the top of the stack down
        int size = AppDelegate.currentActivity.activeDialogs.size();
        int top = size - 1;
        if (top >= 0 && top < size)
            ((AccountDialog) AppDelegate.currentActivity.activeDialogs.get(top)).cancel();
        super.cancel();
    }

    /**
     * Unlike cancel, this closes only this dialog. For OTP or verify dialogs it also stops the OTP
     * timer and sets AppUtils.debugEnabled to true. For other modes the flag is left as it is.
     */
    @Override
    public void dismiss() {
        boolean otpDialog;
        boolean endOtp = true;
        if (otpMode || verifyMode)
            otpDialog = true;
        else
            otpDialog = false;
        if (!otpDialog)
            endOtp = false;
        if (endOtp) {
            AppUtils.debugEnabled = endOtp;
            AppDelegate.currentActivity.stopOtpTimer();
        }
        AppUtils.hideKeyboard(focusedField);
        AppDelegate.currentActivity.activeDialogs.remove(this);
        super.dismiss();
    }

    /**
     * Stores the title for onCreate and updates the view at once if it is already bound. A null
     * title is stored as empty, which makes onCreate hide the title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        String text;
        if (title != null)
            text = title.toString();
        else
            text = "";
        titleText = text;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * A null message is stored as empty. The view is updated here only once onCreate has bound it.
     */
    public void setMessage(CharSequence message) {
        String text;
        if (message != null)
            text = message.toString();
        else
            text = "";
        messageText = text;
        if (messageView != null && messageText != null) {
            messageView.setText(message);
        }
    }

    /**
     * Stores the label and the listener. onCreate also copies the positive label to whichever
     * submit button the layout has, and an empty label hides the button bar.
     */
    public void setPositiveButton(String label, OnClickListener onclicklistener) {
        if (label == null)
            label = "";
        positiveText = label;
        positiveListener = onclicklistener;
        if (positiveButton != null) {
            positiveButton.setText(label);
        }
    }

    /**
     * The negative label also labels the layout's cancel button. An empty one makes onCreate hide
     * the negative button and its separator.
     */
    public void setNegativeButton(String label, OnClickListener onclicklistener) {
        if (label == null)
            label = "";
        negativeText = label;
        negativeListener = onclicklistener;
        if (negativeButton != null) {
            negativeButton.setText(label);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        int layoutResId;
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Chooses the layout by mode, in priority order. For example, with both selectBrokerMode
        // and registerBrokerMode set, the broker picker layout wins.
        if (selectBrokerMode)
            layoutResId = R.layout.cust_dialog_select_broker;
        else if (registerBrokerMode)
            layoutResId = R.layout.cust_dialog_register_broker;
        else if (otpMode || verifyMode)
            layoutResId = R.layout.cust_dialog_otp;
        else if (createAccountMode)
            layoutResId = R.layout.cust_dialog_create_account;
        else
            layoutResId = R.layout.cust_dialog;
        setContentView(layoutResId);
        // The root view is stretched to the full display size, and touching it hides the keyboard.
        View view = findViewById(R.id.root_dialog);
        if (view != null) {
            ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
            layoutparams.width = AppData.getInstance().displayMetrics.widthPixels;
            layoutparams.height = AppData.getInstance().displayMetrics.heightPixels;
            view.setLayoutParams(layoutparams);
            view.setOnTouchListener(new KeyboardHideTouchListener(this));
        }
        // Each layout holds only some of these ids. findViewById returns null for the rest, which
        // is why later code checks each view.
        iconView = (ImageView) findViewById(R.id.imgView_Icon);
        titleView = (TextView) findViewById(R.id.lblVal_Title);
        messageView = (TextView) findViewById(R.id.lblVal_Message);
        passwordInput = (EditText) findViewById(R.id.editTextPassword);
        positiveButton = (Button) findViewById(R.id.btn_Positive);
        negativeButton = (Button) findViewById(R.id.btn_Negative);
        requestTimeView = (TextView) findViewById(R.id.tv_RequestTime);
        loadingProgressBar = (ProgressBar) findViewById(R.id.icon_loading);
        buttonBar = findViewById(R.id.view_Button);
        hSeparator = findViewById(R.id.view_HSep);
        remarkView = (TextView) findViewById(R.id.tv_Remark);
        requestButton = (CustButton) findViewById(R.id.btn_Request);
        vSeparator = findViewById(R.id.view_VSep);
        loginIdField = (CustEditText) findViewById(R.id.txt_LoginID);
        passwordField = (CustEditText) findViewById(R.id.txt_Password);
        confirmPasswordField = (CustEditText) findViewById(R.id.txt_ConfirmPassword);
        smsField = (CustEditText) findViewById(R.id.txt_SMS);
        emailField = (CustEditText) findViewById(R.id.txt_Email);
        otpField = (CustEditText) findViewById(R.id.txt_OTP);
        submitCreateButton = (CustButton) findViewById(R.id.btn_SubmitCreateAcc);
        submitVerifyButton = (CustButton) findViewById(R.id.btn_SubmitVerifyAcc);
        cancelButton = (CustButton) findViewById(R.id.btn_Cancel);
        confirmImageButton = (ImageButton) findViewById(R.id.imgBtn_Confirm);
        cancelImageButton = (ImageButton) findViewById(R.id.imgBtn_Cancel);
        backImageButton = (ImageButton) findViewById(R.id.imgBtn_Back);
        listView = (ListView) findViewById(R.id.lv);
        // The adapter gets the shared list object itself, not a copy. In broker-picker mode that
        // is the sync queue; otherwise it is the info items.
        if (listView != null) {
            listView.setOnItemClickListener(new ItemClickListener(this));
            ArrayList arraylist;
            if (selectBrokerMode)
            {
                synchronized (AppData.getInstance().syncQueue)
                {
                    arraylist = AppData.getInstance().syncQueue;
                }
            }
            else
            {
                synchronized (AppData.getInstance().infoItems)
                {
                    arraylist = AppData.getInstance().infoItems;
                }

            }
            listView.setAdapter(new ItemAdapter(this, arraylist));
        }
        // The request button has its own touch and click handlers, while the plain positive and
        // negative buttons route into this dialog's onClick.
        if (requestButton != null) {
            requestButton.setOnTouchListener(new AuthCodeTouchListener(this));
            requestButton.setOnClickListener(new SubmitClickListener(this));
        }
        if (positiveButton != null)
            positiveButton.setOnClickListener(this);
        if (negativeButton != null)
            negativeButton.setOnClickListener(this);
        if (submitCreateButton != null) {
            submitCreateButton.setOnTouchListener(new ActionFocusTouchListener(this));
            submitCreateButton.setOnClickListener(new SecondaryClickListener(this));
        }
        if (submitVerifyButton != null) {
            submitVerifyButton.setOnTouchListener(new TouchFocusListener(this));
            submitVerifyButton.setOnClickListener(new ActionClickListener(this));
        }
        if (cancelButton != null) {
            cancelButton.setOnTouchListener(new FocusTouchListener(this));
            cancelButton.setOnClickListener(new ClickDelegate(this));
        }
        if (confirmImageButton != null) {
            confirmImageButton.setOnTouchListener(new FocusTouchHandler(this));
            confirmImageButton.setOnClickListener(new ForwardClickListener(this));
        }
        if (cancelImageButton != null)
            cancelImageButton.setOnClickListener(new ProxyClickListener(this));
        if (backImageButton != null)
            backImageButton.setOnClickListener(new DelegatingClickListener(this));
        // The password input submits through its editor action listener and gets a global layout
        // listener. It is shown only when passwordVisible is set.
        if (passwordInput != null) {
            passwordInput.setOnEditorActionListener(new EditorActionListener(this));
            ViewTreeObserver viewtreeobserver = passwordInput.getViewTreeObserver();
            if (viewtreeobserver != null)
                viewtreeobserver.addOnGlobalLayoutListener(new FocusOnLayoutListener(this));
            EditText edittext = passwordInput;
            int j;
            if (passwordVisible)
                j = View.VISIBLE;
            else
                j = View.GONE;
            edittext.setVisibility(j);
        }
        // The keyboard opens with the password
        // input.
        if (passwordVisible)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Setting this dialog as each present field's listener lets the fields' edit, focus and
        // cursor callbacks reach the methods above.
        if (loginIdField != null)
            loginIdField.listener = this;
        if (passwordField != null)
            passwordField.listener = this;
        if (confirmPasswordField != null)
            confirmPasswordField.listener = this;
        if (smsField != null)
            smsField.listener = this;
        if (emailField != null)
            emailField.listener = this;
        if (otpField != null)
            otpField.listener = this;
        // Replays texts that the setters stored before the views existed. The positive text also
        // labels the create and verify submit buttons, and the negative text labels the cancel
        // button.
        if (messageView != null)
            messageView.setText(messageText);
        if (positiveButton != null)
            positiveButton.setText(positiveText);
        if (submitCreateButton != null)
            submitCreateButton.setText(positiveText);
        if (submitVerifyButton != null)
            submitVerifyButton.setText(positiveText);
        if (cancelButton != null)
            cancelButton.setText(negativeText);
        // The icon is always hidden. The title is shown only when its text is non-empty.
        if (iconView != null)
            iconView.setVisibility(View.GONE);
        if (titleView != null)
            if (titleText != null && titleText.length() > 0) {
                titleView.setText(titleText);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        if (negativeText != null && negativeText.length() > 0) {
            if (negativeButton != null) {
                negativeButton.setText(negativeText);
                negativeButton.setVisibility(View.VISIBLE);
            }
            if (vSeparator != null)
                vSeparator.setVisibility(View.VISIBLE);
        } else {
            if (negativeButton != null)
                negativeButton.setVisibility(View.GONE);
            if (vSeparator != null)
                vSeparator.setVisibility(View.GONE);
        }
        // The background shape follows which buttons are shown. With both texts, the positive
        // button is rounded on the right and the negative on the left; with only a positive text,
        // it is rounded on both sides. The bar and separator below follow the positive text alone,
        // so a negative text by itself is hidden with the bar.
        if (positiveText.length() > 0 && negativeText.length() > 0) {
            if (positiveButton != null)
                positiveButton.setBackgroundResource(R.drawable.btn_alertmsg_rightround);
            if (negativeButton != null)
                negativeButton.setBackgroundResource(R.drawable.btn_alertmsg_leftround);
        } else
        if (positiveText.length() > 0 && positiveButton != null)
            positiveButton.setBackgroundResource(R.drawable.btn_alertmsg_bothround);
        if (buttonBar != null) {
            View barView = buttonBar;
            int barVisibility;
            if (positiveText.length() > 0)
                barVisibility = View.VISIBLE;
            else
                barVisibility = View.GONE;
            barView.setVisibility(barVisibility);
        }
        if (hSeparator != null) {
            View separatorView = hSeparator;
            int separatorVisibility;
            if (positiveText.length() > 0)
                separatorVisibility = View.VISIBLE;
            else
                separatorVisibility = View.GONE;
            separatorView.setVisibility(separatorVisibility);
        }
    }

    /**
     * Routes every button by its id. Positive-type ids run the positive listener and, if there is
     * one, show the progress bar, but only btn_Positive also dismisses. Negative-type ids run the
     * negative listener, if set, and always dismiss. Any other id only hides the keyboard.
     */
    @Override
    public void onClick(View view) {
        AppUtils.hideKeyboard(focusedField);
        int id = view.getId();
        boolean close = true;
        if (id == R.id.btn_Positive || id == R.id.btn_SubmitCreateAcc || id == R.id.btn_SubmitVerifyAcc || id == R.id.imgBtn_Confirm) {
            if (positiveListener != null) {
                positiveListener.onClick(this, BUTTON_POSITIVE);
                if (loadingProgressBar != null)
                    loadingProgressBar.setVisibility(View.VISIBLE);
            }
            // Only the plain positive button closes the dialog right away
            if (id != R.id.btn_Positive)
                close = false;
        } else if (id == R.id.btn_Negative || id == R.id.btn_Cancel || id == R.id.imgBtn_Cancel || id == R.id.imgBtn_Back) {
            if (negativeListener != null)
                negativeListener.onClick(this, BUTTON_NEGATIVE);
        } else {
            close = false;
        }
        if (close)
            dismiss();
    }

    /**
     * Handles a server reply whose key is a result code and whose value is a message. If
     * AppUtils.showErrorDialog returns true, no branch below runs; otherwise the code picks one.
     * Every path ends by clearing the activity's progress and this dialog's progress bar.
     */
    @Override
    public void onBrokerInfoAdded(AbstractMap.SimpleEntry entry) {
        boolean flag = AppUtils.showErrorDialog((String) entry.getKey(), (String) entry.getValue());
        // The input-blocking overlay is hidden first and shown again only while the reconnect
        // prompt is up.
        View view = findViewById(R.id.view_BlockInput);
        if (view != null)
            view.setVisibility(View.GONE);
        if (!flag) {
            String code = (String) entry.getKey();
            if (code.equals("network_error")) {
                // errorDialogEnabled is cleared before the dialog is shown, so repeated network
                // errors raise only one reconnect dialog until the flag is set again elsewhere.
                if (AppDelegate.currentActivity.errorDialogEnabled) {
                    AppDelegate.currentActivity.errorDialogEnabled = false;
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                    BrokerAddRetryClickListener confirmclicklistener = new BrokerAddRetryClickListener(this);
                    LoginBaseActivity loginBaseActivity = AppDelegate.currentActivity;
                    AppUtils.showDialog(loginBaseActivity, loginBaseActivity.getString(R.string.error), (String) entry.getKey(), (String) entry.getValue(), confirmclicklistener, AppDelegate.currentActivity.getString(R.string.button_text_reconnect), null, false, false, null);
                }
            } else if (code.equals("20000")) {
                // On success the top dialog is cancelled, which cascades through the whole stack.
                // Then the visible broker list is refreshed and a success message is shown.
                int size = AppDelegate.currentActivity.activeDialogs.size();
                int i = size - 1;
                if (i >= 0 && i < size) {
                    AccountDialog accountdialog = (AccountDialog) AppDelegate.currentActivity.activeDialogs.get(i);
                    accountdialog.cancel();
                }
                FragmentActivity activity;
                if (AppDelegate.currentActivity == null)
                    activity = null;
                else
                    activity = AppDelegate.currentActivity;
                if (activity != null)
                {
                    if (activity.getSupportFragmentManager().getFragments() != null && activity.getSupportFragmentManager().getFragments().size() > 0)
                    {
                        // Detaches and re-attaches the visible broker list so it is rebuilt
                        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
                        {
                            if (fragment != null && fragment.isVisible() && fragment instanceof MyBrokersFragment)
                            {
                                FragmentManager fragmentmanager = activity.getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentmanager.beginTransaction();
                                transaction.detach(fragment);
                                transaction.attach(fragment);
                                // commitAllowingStateLoss lets the detach and attach go through
                                // even after the activity has saved its state. reload is then
                                // called directly on the fragment.
                                transaction.commitAllowingStateLoss();

                                ((MyBrokersFragment) fragment).reload();
                            }
                        }

                    }
                    LoginBaseActivity loginBaseActivity = AppDelegate.currentActivity;
                    AppUtils.showDialog(loginBaseActivity, loginBaseActivity.getString(R.string.TITLE_MYBROKERS), "", AppUtils.getStringSafe(R.string.LBL_SUCCESSFULLY_REGISTERED), null, AppDelegate.currentActivity.getString(R.string.button_text_ok), null, false, false, null);
                }
            } else if (code.equals("40002")) {
                // Verification is required. Tracing the split below: a value of Sent "ID 7"90
                // gives the parts Sent , ID 7 and 90. lastErrorText becomes Sent , the token id is
                // the word after the space, 7, and the seconds text is 90.
                AccountDialog verifyDialog;
                // The value is split on quotes: message, "<label> <token id>", remaining seconds
                String parts[] = ((String) entry.getValue()).split("\"");
                String secondsText = "";
                // With no quote in the value, the whole value is a single part, so lastErrorText
                // takes all of it and the token id and seconds stay empty. A middle part with no
                // space also gives an empty token id.
                if (parts.length > 0)
                    lastErrorText = parts[0];
                else
                    lastErrorText = "";
                String tokenId;
                if (parts.length > 1 && parts[1].contains(" "))
                    tokenId = parts[1].split(" ")[1];
                else
                    tokenId = "";
                if (parts.length > 2)
                    secondsText = parts[2];
                // A new token id resets the request time to now. The same id as last time keeps
                // the earlier time, so a repeated reply does not reset it. An empty id changes
                // nothing.
                if (tokenId != null && !tokenId.isEmpty()) {
                    String lastTokenId = AppDelegate.currentActivity.lastTokenId;
                    if (lastTokenId == null || !lastTokenId.equals(tokenId)) {
                        LoginBaseActivity loginBaseActivity = AppDelegate.currentActivity;
                        loginBaseActivity.lastTokenId = tokenId;
                        loginBaseActivity.lastRequestTime = new Date(System.currentTimeMillis());
                    }
                }
                // With AppUtils.debugEnabled set, a fresh verify dialog is built and shown on the
                // UI thread. Otherwise the dialog on top of activeDialogs is taken as the verify
                // dialog and reused. Either way, its remark is then updated with the token id on
                // the UI thread.
                if (AppUtils.debugEnabled) {
                    LoginBaseActivity loginBaseActivity = AppDelegate.currentActivity;
                    verifyDialog = new AccountDialog(loginBaseActivity);
                    verifyDialog.setTitle(R.string.TITLE_VERIFY_REGISTRATION);
                    verifyDialog.setPositiveButton(AppUtils.getStringSafe(R.string.button_submit_alert), new DialogSubmitListener(verifyDialog, loginBaseActivity));
                    verifyDialog.verifyMode = true;
                    verifyDialog.setCancelable(true);
                    verifyDialog.setCanceledOnTouchOutside(false);
                    verifyDialog.setOnDismissListener(new DismissFlagListener(loginBaseActivity));
                    verifyDialog.setNegativeButton(AppUtils.getStringSafe(R.string.button_text_cancel), new NoOpDialogClickListener());
                    ShowDialogRunnable showdialogrunnable = new ShowDialogRunnable(verifyDialog);
                    Activity activity = AppDelegate.currentActivity;
                    if (activity != null)
                        activity.runOnUiThread(showdialogrunnable);
                } else
                {
                    ArrayList arraylist = AppDelegate.currentActivity.activeDialogs;
                    verifyDialog = (AccountDialog) arraylist.get(arraylist.size() - 1);
                }
                AppDelegate.currentActivity.runOnUiThread(new OtpRemarkUpdater(this, verifyDialog, tokenId));
                // A seconds text that is not a plain integer, such as 90 with a leading space, is
                // ignored and otpSeconds keeps its previous value. The timer starts regardless.
                try {
                    AppDelegate.currentActivity.otpSeconds = Integer.valueOf(secondsText);
                } catch (Exception exception) {
                }
                AppDelegate.currentActivity.startOtpTimer();
            } else
            {
                // Any other code shows a generic error dialog with the code and the message. Its
                // OK button goes to CancelClickListener.
                CancelClickListener cancelclicklistener = new CancelClickListener(this);
                AppUtils.showDialog(AppDelegate.currentActivity, AppUtils.getStringSafe(R.string.error), (String) entry.getKey(), (String) entry.getValue(), cancelclicklistener, AppUtils.getStringSafe(R.string.button_text_ok), null, false, false, null);
            }
        }
        if (AppDelegate.currentActivity != null)
            AppDelegate.currentActivity.setProgress(null, false);
        if (loadingProgressBar != null)
            loadingProgressBar.setVisibility(View.GONE);
    }
}
