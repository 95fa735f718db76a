/*
 * Drives the login sequence of the alert app as a base activity that subclasses give a layout
 * through setupLayout. Startup in onCreate applies the saved language, restores the encrypted
 * token list and the cached broker list, and starts the broker requests. Login then runs through
 * the push-token check, the agreement check and the server login. It finishes with four parallel
 * data requests whose callbacks count down loadLatch before the content screen opens. Each request
 * reports back through one of the implemented callback interfaces as a key/value pair, where the
 * key is a result code such as "20000" and the value is a message. The handlers share state with
 * one another through the AppData and SessionManager singletons, the activeDialogs stack and the
 * errorDialogEnabled flag.
 */
package app.alert.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.alert.api.AgreementCallback;
import app.alert.api.AgreementRequest;
import app.alert.api.AccountDetailsRequest;
import app.alert.api.AlertCriteriaRequest;
import app.alert.api.BrokerInfoListener;
import app.alert.api.BrokerListCallback;
import app.alert.api.BrokerListRequest;
import app.alert.api.UserBrokerListRequest;
import app.alert.api.ErrorResultCallback;
import app.alert.api.GetHitAlertDetailsRequest;
import app.alert.api.HitAlertListener;
import app.alert.api.ListResultCallback;
import app.alert.api.LogonListener;
import app.alert.api.OtpCallback;
import app.alert.api.OtpInputCallback;
import app.alert.api.ResultListener;
import app.alert.api.UpdateAppTokenRequest;
import app.alert.api.UpdateTokenCallback;
import app.common.request.util.RequestUtils;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.Language;
import app.dialogs.SessionManager;
import app.dialogs.ShowDialogOnUiRunnable;
import app.dialogs.StartThreadTask;
import app.dialogs.SingleFieldSubmitListener;
import app.dialogs.GuardDismissListener;
import app.dialogs.DismissClickListener;
import app.model.CompositeKey;
import app.model.ImageItem;
import app.ui.FullAgreementFragment;
import app.ui.AppState;
import app.ui.MyBrokersFragment;
import app.ui2.AccountDialog;
import app.ui2.LoadingView;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustButton;
import com.teldatix.afealertpro.customview.CustEditText;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as the listener for every login-phase request, so each callback follows the same pattern.
 * AppUtils.showErrorDialog gets the first chance at a result, and only when it returns false does
 * the local switch on the result code run.
 */
public abstract class LoginBaseActivity extends FragmentActivity implements AgreementCallback, UpdateTokenCallback, ResultListener, OtpCallback, BrokerInfoListener,
	HitAlertListener, LogonListener, OtpInputCallback, BrokerListCallback, ErrorResultCallback, ListResultCallback
{
	/**
	 * Unused by the shown code; zero is the value handed to nothing here.
	 */
	public static final int defaultCode = 0;
	/**
	 * Counts outstanding startup requests; created with four counts in startLoadTasks and set to
	 * null once it reaches zero, so finishLoading ignores any late or repeated successes after
	 * that.
	 */
	public CountDownLatch loadLatch;
	/**
	 * Created in onCreate and hidden and released in onDestroy unless AppData reports loading in
	 * progress.
	 */
	public LoadingView connectTask;
	/**
	 * Built once in onCreate with no title, no dim and a transparent window, and made
	 * non-cancellable so the user cannot dismiss it while a request is running.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Cached lazily on first lookup by setConnectingVisible and showLoginScreen, so later calls
	 * skip findViewById.
	 */
	public View connectingView;
	/**
	 * Both server roots come from the same system property in onCreate, so baseUrl and brokerUrl
	 * start out identical.
	 */
	public String baseUrl;
	public String brokerUrl;
	public LoginBaseActivity() {}
	/**
	 * Ensures only one reconnect dialog appears when several startup requests fail together; each
	 * failure handler clears it before showing its dialog and does not show one while it is false.
	 */
	public boolean errorDialogEnabled = true;
	/**
	 * When false, finishLoading calls openMainScreen, which shows content page 1 instead of page
	 * 0.
	 */
	public boolean showContent = true;
	/**
	 * When true, a successful login or verification result skips the config fetch and goes
	 * straight to fetchAccountInfo and onLoginSuccess; every such handler clears it first so this
	 * happens once.
	 */
	public boolean pendingAutoLogin = false;
	/**
	 * Updated together with lastTokenId only when a 40002 result carries a token id different from
	 * the last one, so repeated prompts for the same token keep the original request time.
	 */
	public Date lastRequestTime = null;
	public String lastTokenId = "";
	public Timer otpTimer = null;
	/**
	 * Loaded from the 40002 result value; if that text is not a number the previous count is kept.
	 */
	public int otpSeconds = 0;
	/**
	 * Keeps the no-push warning in finishLoading to one showing per activity instance.
	 */
	public boolean pushWarningShown = false;
	/**
	 * Counts list-load retries in onListResult; it is never reset in this class, so an activity
	 * instance retries at most twice.
	 */
	public int retryCount = 0;
	/**
	 * Used as a stack of open AccountDialog instances; the handlers always treat the last element
	 * as the dialog to update or cancel and cast it without a type check.
	 */
	public final ArrayList activeDialogs = new ArrayList<>();

	/**
	 * Shows the connecting view, then branches on whether a push token is stored. With an empty
	 * token it requests one tagged "CODE_LOGIN_SUCCESS" and starts loading immediately through
	 * onLoginSuccess. With a token present it requests one with an empty tag and leaves the next
	 * step to the push-token result.
	 */
	public void startLoginFlow()
	{
		setConnectingVisible(true);
		if(AppData.getInstance().filter.token.equals("") == true)
		{
			getPushToken("CODE_LOGIN_SUCCESS");
			onLoginSuccess();
			return;
		}
		getPushToken("");
	}

	/**
	 * Called once by each successful startup callback; only the call that brings the latch to zero
	 * moves the UI on. If any of the four requests fails, the count never reaches zero and the
	 * screen stays on the connecting view until a retry.
	 */
	public final void finishLoading()
	{
		if(loadLatch != null)
		{
			loadLatch.countDown();
			if(loadLatch.getCount() == 0)
			{
				// Builds the message list before any content becomes visible, so the first page
				// shown already has it.
				AppUtils.buildMessageList();
				if(showContent == true)
				{
					setConnectingVisible(false);
					View contentView = findViewById(R.id.container_content);
					if(contentView != null)
						contentView.setVisibility(View.VISIBLE);
					// When already inside MainActivity the views are switched in place; from any
					// other activity MainActivity is started with the Main state and this one is
					// finished.
					if(AppDelegate.currentActivity instanceof MainActivity)
					{
						View loginView = findViewById(R.id.view_Login);
						if(loginView != null)
							loginView.setVisibility(View.GONE);
						View agreementView = findViewById(R.id.view_Agreement);
						if(agreementView != null)
							agreementView.setVisibility(View.GONE);
						this.showContentPage(0, false);
					}
					else
					{
						MainActivity.startScreen = AppState.Main;
						startActivity(new Intent(this, MainActivity.class));
						this.finish();
					}
				}
				else
					openMainScreen();
				// Cleared only after the screen switch, so a callback that arrives during the
				// switch still finds the latch and sees a count of zero rather than a null latch.
				loadLatch = null;
				this.setProgress(null, false);
				// The warning appears only when push delivery was turned off, which getPushToken
				// does when Play services are missing.
				if(!AppData.getInstance().showAll && !pushWarningShown)
				{
					AppUtils.showDialog(this, 
							this.getString(R.string.info_attention), 
							null, 
							this.getString(R.string.info_no_push_notification), 
							null, 
							this.getString(R.string.button_text_ok), 
							null, 
							false, false, null);
					pushWarningShown = true;
				}
			}
		}
	}

	/**
	 * Clears debug mode and any pending automatic login, then shows the login form. If the start
	 * screen is Login, the login view is shown directly and the agreement, content and connecting
	 * views are hidden. Otherwise the spinner is shown, unless the connecting view already covers
	 * the screen, and ShowLoginViewTask is posted to the main looper, after 2000 ms on the first
	 * run and at once otherwise.
	 */
	public void showLoginScreen()
	{
		AppDelegate.debugMode = false;
		pendingAutoLogin = false;
		if(MainActivity.startScreen == AppState.Login)
		{
			View loginView = findViewById(R.id.view_Login);
			if(loginView != null)
				loginView.setVisibility(View.VISIBLE);
			View agreementView = findViewById(R.id.view_Agreement);
			if(agreementView != null)
				agreementView.setVisibility(View.GONE);
			View contentView = findViewById(R.id.container_content);
			if(contentView != null)
				contentView.setVisibility(View.GONE);
			setConnectingVisible(false);
		}
		else
		{
			if(connectingView == null)
				connectingView = findViewById(R.id.activity_connecting_to_server);
			boolean visible = false;
			if(connectingView != null)
				visible = connectingView.getVisibility() == View.VISIBLE;
			if(visible == false)
				setProgress(null, true);
			new Handler(Looper.getMainLooper()).postDelayed(
					new ShowLoginViewTask(this), AppDelegate.firstRun ? 2000 : 0);
		}
	}

	/**
	 * Saves credentials before the two in-memory password fields are blanked, so the order
	 * matters. It then applies the language and starts the four startup requests.
	 */
	public void onLoginSuccess()
	{
		SessionManager.instance.saveCredentials();
		SessionManager.instance.alternatePassword = "";
		SessionManager.instance.password = "";
		AppDelegate.debugMode = true;
		applyLanguage();
		startLoadTasks();
	}

	/**
	 * Resets the selected index and empties the cached accounts, criteria, alerts, hit alerts and
	 * warnings before any new login, so data from a previous user cannot mix with the new session.
	 */
	public void login()
	{
		AppData adt = AppData.getInstance();
		AppUtils.selectedIndex = -1;
		adt.brokerAccounts.clear();
		adt.criteria.clear();
		adt.userAlerts.clear();
		adt.hitAlerts.clear();
		adt.warningItems.clear();
		SessionManager session = SessionManager.instance;
		session.loadCredentials();
		// Saved username and password mean an automatic login with no form check. Otherwise the
		// form must be on screen and both the username and the alternate password must be filled;
		// failing either check shows the login screen or an error dialog instead of calling the
		// server.
		if(!session.username.equals("") && !session.password.equals(""))
		{
			AppDelegate.debugMode = true;
		}
		else
		{
			if(findViewById(R.id.view_Login) == null || findViewById(R.id.view_Login).getVisibility() != View.VISIBLE
					|| MainActivity.startScreen == AppState.ConnectingToServer)
			{
				showLoginScreen();
				return;
			}
			if(SessionManager.instance.username.equals("") || SessionManager.instance.alternatePassword.equals(""))
			{
				AppUtils.showDialog(this, 
						getString(R.string.error), 
						"", 
						getString(R.string.invalid_missing_username_password), 
						null, 
						getString(R.string.button_text_ok), 
						null, 
						false, true, null);
				return;
			}
		}
		session.login(this);
	}

	/**
	 * Checks Play services first. If they are unavailable and the problem can be resolved by the
	 * user, the system resolution dialog is shown with request code 10000. With services present,
	 * the Firebase instance id task reports to GcmRegistrationListener together with the tag; the
	 * listener is tied to the current activity, so the Task API drops it when that activity stops.
	 */
	public void getPushToken(String code)
	{
		GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
		int status = availability.isGooglePlayServicesAvailable(this);
		boolean servicesAvailable;
		if(status != ConnectionResult.SUCCESS)
		{
			if(availability.isUserResolvableError(status))
			{
				availability.getErrorDialog(this, status, 10000, null).show();
			}
			servicesAvailable = false;
		}
		else
		{
			servicesAvailable = true;
		}
		if(servicesAvailable)
		{
			Task<InstanceIdResult> task = FirebaseInstanceId.getInstance().getInstanceId();
			FragmentActivity activity = AppDelegate.currentActivity;
			GcmRegistrationListener listener = new GcmRegistrationListener(this, code);
			task.addOnSuccessListener(activity, listener);
		}
		else
		{
			// With no push service, notifications are flagged off and a "20000" result carrying
			// the tag is sent to handleLoginKey, so login continues without a token.
			AppData.getInstance().setShowAll(false);
			handleLoginKey(new AbstractMap.SimpleEntry<>("20000", code));
		}
	}

	/**
	 * Reads the language preference and turns it into a locale, setting Locale.setDefault, the
	 * base context configuration and a fixed 0.85 font scale. It then relabels the login widgets.
	 * Every view lookup is null-checked because this runs from onCreate, possibly before a layout
	 * with these views exists.
	 */
	public void applyLanguage()
	{
		Language l_hk = Language.TraditionalChinese;
		Language l_cn = Language.SimplifiedChinese;
		Language l_en = Language.English;
		Language l_none = Language.None;
		String languagePref = getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("LanguagePref", "");
		// An empty preference keeps the language already in AppData, while a value that matches
		// none of the three names sets it to None.
		if(languagePref.isEmpty() == false)
		{
			Language language = l_none;
			switch(languagePref)
			{
				case "SimplifiedChinese":
					language = l_cn;
					break;
				case "TraditionalChinese":
					language = l_hk;
					break;
				case "English":
					language = l_en;
					break;
				default:
					break;
			}
			AppData.getInstance().language = language;
		}
		Language language = AppData.getInstance().language;
		if(language != null)
		{
			int ordinal = language.ordinal();
			Locale locale;
			// Ordinal 0 selects English, 1 Traditional Chinese and 2 Simplified Chinese; any other
			// value follows the system locale. That is the first entry of the locale list on
			// Android N and later, falling back to Locale.US if the list is empty.
			if(ordinal == 0)
				locale = Locale.ENGLISH;
			else if(ordinal == 1)
				locale = Locale.TRADITIONAL_CHINESE;
			else if(ordinal == 2)
				locale = Locale.SIMPLIFIED_CHINESE;
			else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
				locale = getBaseContext().getResources().getConfiguration().locale;
			else
			{
				LocaleList locales = getBaseContext().getResources().getConfiguration().getLocales();
				if(locales.size() > 0)
					locale = locales.get(0);
				else
					locale = Locale.US;
			}

			Locale.setDefault(locale);
			Configuration config = getBaseContext().getResources().getConfiguration();
			Locale prevLocale = config.locale;
			config.locale = locale;
			config.fontScale = 0.85F;
			getBaseContext().getResources().updateConfiguration(config, AppData.getInstance().displayMetrics);
			// With no chosen language, one is detected from the applied locale's tag. For example
			// "zh-CN" and "zh-Hans-SG" give Simplified, "zh-HK" and "zh-Hant-TW" give Traditional,
			// and "en-US" falls through both patterns to English.
			if(language == l_none)
			{
				String localeTag = config.locale.toLanguageTag();
				Language detected = l_hk;
				if(localeTag.matches("zh(-Hans)?-(CN|SG)"))
					detected = l_cn;
				else if(!localeTag.matches("zh(-Hant)?-(HK|MO|TW)"))
					detected = l_en;
				AppData.getInstance().language = detected;
			}
			// Compares locale objects by reference; when a different Locale object was applied,
			// setupLayout rebuilds the layout so it picks up strings for the new locale.
			if(prevLocale != locale)
			{
				setupLayout();
			}
			// Replaces the agreement container with a fresh fragment on every call so its text
			// follows the new language; commitAllowingStateLoss keeps this from throwing when
			// called after the state has been saved.
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			if(findViewById(R.id.view_Agreement) != null)
			{
				trans.replace(R.id.view_Agreement, new FullAgreementFragment());
				trans.commitAllowingStateLoss();
			}

			CustEditText txt_login_id = findViewById(R.id.txt_LoginID);
			if(txt_login_id != null) txt_login_id.setPlaceHolder(R.string.LBL_LOGIN_ID);
			CustEditText txt_password = findViewById(R.id.txt_Password);
			if(txt_password != null) txt_password.setPlaceHolder(R.string.LBL_PASSWORD);
			Button btn_login = (CustButton)findViewById(R.id.btn_Login);
			if( btn_login != null) btn_login.setText(R.string.BTN_LOGIN);
			TextView lbl_or = findViewById(R.id.lbl_OR);
			if(lbl_or != null) lbl_or.setText(R.string.LBL_OR);
			Button btn_reset = (CustButton)findViewById(R.id.btn_Reset);
			if(btn_reset != null) btn_reset.setText(R.string.LBL_FORGOT_PASSWORD);
			Button btn_CreateAccount = (CustButton)findViewById(R.id.btn_CreateAccount);
			if(btn_CreateAccount != null) btn_CreateAccount.setText(R.string.LBL_CREATE_ACCOUNT);
			Button btn_Tokenlist = (CustButton)findViewById(R.id.btn_Tokenlist);
			if(btn_Tokenlist != null) btn_Tokenlist.setText(R.string.LBL_SOFT_TOKEN);
			TextView connectingText = findViewById(R.id.tv_connecting_to_server);
			if(connectingText != null)
			{
				connectingText.setText(R.string.info_connecting_to_server);
			}
		}
	}

	/**
	 * Handles results from account-registration requests. The top dialog's spinner and pressed
	 * buttons are reset so the user can try again, and then a dialog is chosen by result code.
	 */
	@Override
	public void onErrorResult(AbstractMap.SimpleEntry result)
	{
		if(AppUtils.showErrorDialog((String)result.getKey(), (String)result.getValue()) == false)
		{
			// Reads the dialog stack of the current activity, which need not be this instance; an
			// empty stack gives index -1 and skips the reset.
			int size = AppDelegate.currentActivity.activeDialogs.size();
			int index = size-1;
			if(index >= 0 && index < size)
			{
				AccountDialog ad = (AccountDialog)AppDelegate.currentActivity.activeDialogs.get(index);
				LoginBaseActivity activity = AppDelegate.currentActivity;
				if(activity != null)
					activity.setProgress(null, false);
				if(ad.loadingProgressBar != null)
					ad.loadingProgressBar.setVisibility(View.INVISIBLE);
				if(ad.submitVerifyButton != null)
				{
					ad.submitVerifyButton.pressedState = false;
					ad.submitVerifyButton.drawableStateChanged();
				}
				if(ad.cancelButton != null)
				{
					ad.cancelButton.pressedState = false;
					ad.cancelButton.drawableStateChanged();
				}
			}
			String title;
			String code;
			String message;
			DialogInterface.OnClickListener listener;
			String buttonLabel;
			switch((String)result.getKey())
			{
				case "network_error":
					listener = new SubmitWithKeyListener(this);
					title = getString(R.string.error);
					code = (String)result.getKey();
					message = (String)result.getValue();
					buttonLabel = getString(R.string.button_text_reconnect);
					break;
				// Success closes the registration dialog and refreshes any visible
				// MyBrokersFragment. Detaching and reattaching it recreates its view before
				// reload() fetches the list again.
				case "20000":
					if(index >= 0 && index < size)
					{
						((AccountDialog)AppDelegate.currentActivity.activeDialogs.get(index)).cancel();
					}
					if(getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0)
					{
						for(Fragment fragment : getSupportFragmentManager().getFragments())
						{
							if(fragment != null && fragment.isVisible() && fragment instanceof MyBrokersFragment)
							{
								FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
								trans.detach(fragment);
								trans.attach(fragment);
								trans.commitAllowingStateLoss();
								((MyBrokersFragment)fragment).reload();
							}
						}
					}
					title = getString(R.string.TITLE_MYBROKERS);
					message = AppUtils.getStringSafe(R.string.LBL_SUCCESSFULLY_REGISTERED);
					buttonLabel = getString(R.string.button_text_ok);
					code = "";
					listener = null;
					break;
				case "30034":
				case "30035":
					title = AppUtils.getStringSafe(R.string.ERROR_REGISTRATION);
					code = (String)result.getKey();
					message = (String)result.getValue();
					buttonLabel = AppUtils.getStringSafe(R.string.button_text_ok);
					listener = null;
					break;
				// Unknown codes show a generic error on the current activity with a cancel handler
				// and return early, skipping the shared dialog call below.
				default:
					AppUtils.showDialog(AppDelegate.currentActivity, 
							AppUtils.getStringSafe(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							new CancelClickListener(this), 
							AppUtils.getStringSafe(R.string.button_text_ok), 
							null, 
							false, false, null);
					return;
			}
			AppUtils.showDialog(this, title, code, message, listener, buttonLabel, null, false, false, null);
		}
	}

	/**
	 * Handles OTP verification results, resetting the top dialog's spinner and buttons first.
	 * Network errors offer a reconnect, and both success codes close the dialog and continue the
	 * login. Registration errors and other codes show an error; the default case passes a dismiss
	 * handler. The spinner is hidden at the end whether or not showErrorDialog handled the result.
	 */
	@Override
	public void onOtpResult(AbstractMap.SimpleEntry result)
	{
		if(AppUtils.showErrorDialog((String)result.getKey(), (String)result.getValue()) == false)
		{
			int size = AppDelegate.currentActivity.activeDialogs.size();
			int index = size-1;
			if(index >= 0 && index < size)
			{
				AccountDialog ad = (AccountDialog)AppDelegate.currentActivity.activeDialogs.get(index);
				LoginBaseActivity activity = AppDelegate.currentActivity;
				if(activity != null)
					activity.setProgress(null, false);
				if(ad.loadingProgressBar != null)
					ad.loadingProgressBar.setVisibility(View.INVISIBLE);
				if(ad.submitVerifyButton != null)
				{
					ad.submitVerifyButton.pressedState = false;
					ad.submitVerifyButton.drawableStateChanged();
				}
				if(ad.cancelButton != null)
				{
					ad.cancelButton.pressedState = false;
					ad.cancelButton.drawableStateChanged();
				}
			}
			switch((String)result.getKey())
			{
				case "network_error":
					SubmitFieldClickListener reconnectListener = new SubmitFieldClickListener(this);
					AppUtils.showDialog(this, 
							getString(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							reconnectListener, 
							getString(R.string.button_text_reconnect), 
							null, 
							false, false, null);
					break;
				case "20000":
				case "20001":
					if(index >= 0 && index < size)
					{
						((AccountDialog)AppDelegate.currentActivity.activeDialogs.get(index)).cancel();
					}
					if(pendingAutoLogin)
					{
						pendingAutoLogin = false;
						fetchAccountInfo();
						onLoginSuccess();
						break;
					}
					// After normal verification the language is re-applied and the config request
					// begins the agreement check.
					applyLanguage();
					fetchConfig();
					break;
				case "30034":
				case "30035":
					AppUtils.showDialog(this, 
							AppUtils.getStringSafe(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							null,
							AppUtils.getStringSafe(R.string.button_text_ok), 
							null, 
							false, false, null);
					break;
				default:
					CancelDismissListener cancelListener = new CancelDismissListener(this);
					AppUtils.showDialog(this, 
							getString(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							null, 
							getString(R.string.button_text_ok), 
							null, 
							false, true, 
							cancelListener);
					break;
			}
		}
		LoginBaseActivity activity = AppDelegate.currentActivity;
		if(activity != null)
			activity.setProgress(null, false);
	}

	/**
	 * Handles the config and agreement result. Network and server errors offer a reconnect that
	 * retries through LegalDocsClickListener.
	 */
	@Override
	public void onAgreementResult(AbstractMap.SimpleEntry result)
	{
		LoginBaseActivity activity = AppDelegate.currentActivity;
		if(activity != null)
			activity.setProgress(null, false);
		switch((String)result.getKey())
		{
			case "network_error":
			case "30000":
			case "50007":
				LegalDocsClickListener agreementRetryListener = new LegalDocsClickListener(this);
				AppUtils.showDialog(this, 
						getString(R.string.error), 
						(String)result.getKey(), 
						(String)result.getValue(), 
						agreementRetryListener, 
						getString(R.string.button_text_reconnect), 
						null, 
						false, false, null);
				break;
			// The accepted agreement version is stored per user under "Agreed_" plus the username.
			// If it equals the server's current version, login goes on at once; otherwise the
			// agreement view replaces the login view so the user must accept the new text.
			case "20000":
				SharedPreferences pref = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
				String savedAgreement = pref.getString("Agreed_"+SessionManager.instance.username, "");
				if(savedAgreement.equals(AppData.getInstance().agreement.version) == true)
				{
					startLoginFlow();
					return;
				}
				View loginView = findViewById(R.id.view_Login);
				if(loginView != null)
					loginView.setVisibility(View.GONE);
				View agreementView = findViewById(R.id.view_Agreement);
				if(agreementView != null)
				{
					AppDelegate.currentActivity.setTitle(R.string.title_activity_agreement);
					String languageCode = AppUtils.getLanguageCode();
					TextView agreementText = agreementView.findViewById(R.id.tv_agreement);
					// The agreement text is set only when a version for the current language code
					// exists; otherwise the view keeps whatever text it already had.
					if(AppData.getInstance().agreement != null 
							&& AppData.getInstance().agreement.getText(languageCode) != null)
					{
						agreementText.setText(AppData.getInstance().agreement.getText(languageCode));
					}
					agreementView.setVisibility(View.VISIBLE);
				}
				break;
			// Failure is reported only when a login button exists, which also restores the button
			// label; without the login form the result is ignored here.
			default:
				if(findViewById(R.id.btn_Login) != null)
				{
					((Button)findViewById(R.id.btn_Login)).setText(R.string.button_text_login);
					setProgress(null, false);
					AppUtils.showDialog(this, 
							getString(R.string.error), 
							"", 
							getString(R.string.error_login_failed_try_again), 
							null, 
							getString(R.string.button_text_ok), 
							null, 
							false, true, null);
				}
				break;
		}
	}

	/**
	 * Handles the server login result. The spinner is hidden first, and loginInProgress is cleared
	 * at the end on every path so another login attempt can start.
	 */
	@Override
	public void onResult(AbstractMap.SimpleEntry result)
	{
		LoginBaseActivity activity = AppDelegate.currentActivity;
		if(activity != null)
			activity.setProgress(null, false);	
		if(AppUtils.showErrorDialog((String)result.getKey(), (String)result.getValue()) == false)
		{
			switch((String)result.getKey())
			{
				case "network_error":
				case "30000":
				case "50007":
					// Also blocks the reconnect dialogs of the startup callbacks while this one is
					// open.
					errorDialogEnabled = false;
					String label = getString(R.string.button_text_ok);
					// Screens without the login form get a "reconnect" label, while the form shows
					// "OK"; both use the same LoginButtonListener.
					if(findViewById(R.id.btn_Login) == null)
					{
						label = getString(R.string.button_text_reconnect);
					}
					DialogInterface.OnClickListener reconnectListener = new LoginButtonListener(this);
					AppUtils.showDialog(this, 
							getString(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							reconnectListener, 
							label, 
							null, 
							false, false, null);
					break;
				case "20001":
					if(pendingAutoLogin)
					{
						pendingAutoLogin = false;
						fetchAccountInfo();
						onLoginSuccess();
						break;
					}
					applyLanguage();
					fetchConfig();
					break;
				// Offers to create an account, with a second cancel button, instead of a plain
				// error.
				case "30005":
					CreateAccountClickListener createAccountListener = new CreateAccountClickListener(this);
					AppUtils.showDialog(this, 
							getString(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							createAccountListener, 
							AppDelegate.currentActivity.getString(R.string.BUTTON_CREATE), 
							getString(R.string.button_text_cancel), 
							false, false, null);
					break;
				default:
					AppUtils.showDialog(this, 
							getString(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							null, 
							getString(R.string.button_text_ok), 
							null, 
							false, true, new LoginDismissListener(this));
					break;
			}
		}
		SessionManager.instance.loginInProgress = false;
	}

	/**
	 * Handles results from the account logon dialog. Its spinner and create button are reset
	 * before showErrorDialog runs, so the dialog becomes usable again even when that helper
	 * handles the error.
	 */
	@Override
	public void onLogonResult(AbstractMap.SimpleEntry result)
	{
		int size = AppDelegate.currentActivity.activeDialogs.size();
		int index = size-1;
		if(index >= 0 && index < size)
		{
			AccountDialog ad = (AccountDialog)AppDelegate.currentActivity.activeDialogs.get(index);
			LoginBaseActivity activity = AppDelegate.currentActivity;
			if(activity != null)
				activity.setProgress(null, false);
			if(ad.loadingProgressBar != null)
				ad.loadingProgressBar.setVisibility(View.INVISIBLE);
			if(ad.submitCreateButton != null)
			{
				ad.submitCreateButton.pressedState = false;
				ad.submitCreateButton.drawableStateChanged();
			}
			if(ad.cancelButton != null)
			{
				ad.cancelButton.pressedState = false;
				ad.cancelButton.drawableStateChanged();
			}
		}
		if(AppUtils.showErrorDialog((String)result.getKey(), (String)result.getValue()) == false)
		{
			switch((String)result.getKey())
			{
				case "20001":
				{
					// The dialog stack is read again because it may have changed since the reset
					// above.
					int currentSize = AppDelegate.currentActivity.activeDialogs.size();
					int currentIndex = currentSize-1;
					if(currentIndex >= 0 && currentIndex < currentSize)
					{
						((AccountDialog)AppDelegate.currentActivity.activeDialogs.get(currentIndex)).cancel();
					}
					if(pendingAutoLogin)
					{
						pendingAutoLogin = false;
						fetchAccountInfo();
						onLoginSuccess();
						break;
					}
					applyLanguage();
					fetchConfig();
					break;
				}
				// These codes share one error dialog whose OK handler is DismissFlagListener.
				case "30002":
				case "30006":
				case "30014":
				case "30077":
				case "50002":
				case "50003":
				{
					DismissFlagListener errorListener = new DismissFlagListener(this);
					Activity activity = AppDelegate.currentActivity;
					AppUtils.showDialog(activity, activity.getString(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							errorListener, 
							getString(R.string.button_text_ok), null,
							false, false, null);
					break;
				}
				// Reaching this code means a one-time password is required, so the session id is
				// cleared first. For example, a value of "A 123\"60\"Enter code" splits on quotes
				// into "A 123", "60" and "Enter code", giving token id "123", 60 seconds and that
				// remark.
				case "40002":
				{
					// the value carries the token id, the countdown seconds and the remark, separated by quotes
					SessionManager.instance.setSessionId("");
					String message = "";
					String[] fields = ((String)result.getValue()).split("\"");
					String tokenId;
					if(fields.length > 0 && fields[0].contains(" "))
						tokenId = fields[0].split(" ")[1];
					else
						tokenId = "";
					String seconds = fields.length > 1 ? fields[1] : "";
					if(fields.length > 2)
						message = fields[2];
					if(tokenId != null && !tokenId.isEmpty())
					{
						if(lastTokenId == null || lastTokenId.equals(tokenId) == false)
						{
							lastTokenId = tokenId;
							lastRequestTime = new Date(System.currentTimeMillis());
						}
					}
					AccountDialog ad;
					// With AppUtils.debugEnabled a new OTP dialog is built and shown on the UI
					// thread; otherwise the dialog already on top of the stack is reused for the
					// OTP entry.
					if(AppUtils.debugEnabled)
					{
						ad = new AccountDialog(this);
						ad.setTitle(R.string.TITLE_VERIFY_ACCOUNT);
						ad.setPositiveButton(AppUtils.getStringSafe(R.string.button_submit_alert), new SingleFieldSubmitListener(ad, this));
						ad.otpMode = true;
						ad.setCancelable(true);
						ad.setCanceledOnTouchOutside(false);
						ad.setOnDismissListener(new GuardDismissListener(this));
						ad.setNegativeButton(AppUtils.getStringSafe(R.string.button_text_cancel), new DismissClickListener());
						ShowDialogOnUiRunnable showDialogOnUiRunnable = new ShowDialogOnUiRunnable(ad);
						Activity ac = AppDelegate.currentActivity;
						if(ac != null)
						{
							ac.runOnUiThread(showDialogOnUiRunnable);
						}
					}
					else
						ad = (AccountDialog)activeDialogs.get(activeDialogs.size()-1);
					// The remark and token id are written to the dialog on the UI thread, and the
					// countdown is started after otpSeconds is set so the first tick sees the new
					// value.
					AppDelegate.currentActivity.runOnUiThread(new OtpRemarkUpdater(this, ad, tokenId, message));
					try
					{
						otpSeconds = Integer.valueOf(seconds);
					}
					catch(Exception e)
					{
					}
					startOtpTimer();
					break;
				}
				default:
					AppUtils.showDialog(this, getString(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							null, getString(R.string.button_text_ok), 
							null, 
							false, true,
							new app.dialogs.DismissFlagListener(this));
					break;
			}
		}
	}

	/**
	 * Maps the list result to a local code: network_error is 1, "20000" is 2, "30000" stays 0,
	 * "50007" is 3 and anything else is -1. Success reloads the broker thumbnails, codes 0 and 1
	 * may retry, and codes 3 and -1 are dropped silently.
	 */
	@Override
	public void onListResult(AbstractMap.SimpleEntry result)
	{
		LoginBaseActivity activity = AppDelegate.currentActivity;
		if(activity != null)
			activity.setProgress(null, false);
		int code = 0;
		switch((String)result.getKey())
		{
			case "network_error":
				code = 1;
				break;
			case "20000":
				code = 2;
				break;
			case "30000":
				break;
			case "50007":
				code = 3;
				break;
			default:
				code = -1;
				break;
		}
		if(code != 0 && code != 1)
		{
			if(code == 2)
				loadBrokerList();
		}
		else if(++retryCount < 3)
		{
			// retry the load on a background thread after a delay
			ReloadRunnable loadRunnable = new ReloadRunnable(this);
			// The thread is only created here; the Timer starts it after 5000 ms, and the low
			// priority keeps the retry from competing with UI work.
			Thread thread = new Thread(loadRunnable, "BGThread");
			thread.setPriority(Thread.MIN_PRIORITY);
			new Timer().schedule(new StartThreadTask(thread), 5000);
		}
	}

	/**
	 * Prepares shared state before any login step: fixed display metrics, portrait orientation,
	 * server roots, language, the progress widgets and the session singleton. It then restores the
	 * saved token list and broker list and starts both broker fetches. No network call made here
	 * depends on the user being logged in.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Copies the app-wide metrics over this activity's resources so layout sizes stay the same
		// whatever the device settings are.
		getResources().getDisplayMetrics().setTo(AppData.getInstance().displayMetrics);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.baseUrl = System.getProperty("alert.server", "http://mtrade.example");
		this.brokerUrl = System.getProperty("alert.server", "http://mtrade.example");
		applyLanguage();

		if(connectTask == null)
			connectTask = new LoadingView(this);
		if(progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressDialog.setCancelable(false);
		}
		// Double-checked creation under the class lock ensures only one SessionManager exists even
		// if two activities are created at once.
		if(SessionManager.instance == null)
		{
			synchronized(SessionManager.class)
			{
				if(SessionManager.instance == null)
				{
					SessionManager.instance = new SessionManager(this);
				}
			}
		}
		// Load saved token list
		SharedPreferences pref = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
		Document xml = null;
		Set<String> set = pref.getStringSet("TokenlistPref", null);
		ArrayList<CompositeKey> items = new ArrayList<CompositeKey>();
		if(set != null)
		{
			for(String item : set)
			{
				String field;
				if(!RequestUtils.isEmpty(item))
				{
					item = AppUtils.urlDecode(item);
					// Each entry is stored as 12 characters holding the salt followed by the
					// encoded ciphertext; entries of 12 characters or fewer cannot hold both and
					// are dropped.
					if(item.length() > 12)
					{
						String iv = item.substring(0, 12);
						String val = item.substring(12);
						byte[] salt = RequestUtils.decodeBytes(iv);
						byte[] encrypted = RequestUtils.decodeBytes(val);
						byte[] decrypted;
						if(encrypted != null && salt != null)
						{
							try
							{
								// Decryption uses PBE with the salt from the entry and 1000
								// iterations; any failure, such as a wrong key or corrupt data, is
								// printed and treated as an empty entry.
								PBEKeySpec keySpec = new PBEKeySpec("PLACEHOLDER_PASSWORD".toCharArray());
								SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
								PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 1000);
								Cipher cipher = Cipher.getInstance(key.getAlgorithm());
								cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
								decrypted = cipher.doFinal(encrypted);
							}
							catch(Exception e)
							{
								e.printStackTrace();
								decrypted = null;
							}
						}
						else
						{
							decrypted = null;
						}
						if(decrypted != null && decrypted.length > 0)
						{
							byte[] copy;
							if(decrypted.length > 0)
							{
								int length = decrypted.length - 0;
								copy = new byte[length];
								System.arraycopy(decrypted, 0, copy, 0, length);
							}
							else
							{
								copy = null;
							}
							if(copy != null && copy.length > 0)
								field = new String(copy, Charset.forName("UTF-8"));
							else
								field = null;
						}
						else
						{
							field = null;
						}
					}
					else
					{
						field = null;
					}
				}
				else
				{
					field = null;
				}
				if(field == null)
					field = "";
				// The plain text must hold code, title and description separated by "|", the
				// layout saveTokenList writes; fewer than three fields drops the entry.
				String[] values = field.split("\\|");
				if(values.length >= 3)
				{
					CompositeKey compkey = new CompositeKey(values[0], values[1]);
					compkey.description = values[2];
					items.add(compkey);
				}
			}
		}
		AppData adt = AppData.getInstance();
		// Locks the shared list so readers on other threads never see it half rebuilt. It is
		// emptied first, and a later entry equal to one already added updates that entry through
		// copyFrom instead of being added twice.
		synchronized(adt.noticeItems)
		{
			if(adt.noticeItems.size() > 0)
			{
				adt.noticeItems.clear();
			}
			if(items.size() > 0)
			{
				for(CompositeKey newItem : items)
				{
					int index = adt.noticeItems.indexOf(newItem);
					if(index > -1 && index < adt.noticeItems.size())
					{
						((CompositeKey)adt.noticeItems.get(index)).copyFrom(newItem);
						continue;
					}
					adt.noticeItems.add(newItem);
				}
			}
		}

		// Load offline broker list
		try
		{
			String data = getSharedPreferences("CommonPrefs", MODE_PRIVATE).getString("OfflineBrokerlistPref", null);
			// Falls back to the bundled raw broker list when no downloaded copy was saved by
			// saveOfflineBrokerList.
			if(data == null || data.length() == 0)
			{
				try(InputStream input = getResources().openRawResource(R.raw.brokerlist))
				{
					if(input != null && input.available() > 0)
					{
						byte[] buffer = new byte[8192];
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						int bytes = 0;
						while((bytes = input.read(buffer)) != -1)
						{
							output.write(buffer, 0, bytes);
						}
						// Decodes with the platform default charset, which Android sets to UTF-8.
						data = output.toString();
					}
				}
			}
			if(data != null && data.length() > 0)
				xml = RequestUtils.parseXml(data);
			if(xml != null)
			{
				// Each "item" element holds "member" children whose "key" attribute names the
				// field; unknown keys are ignored. Items without a trade_broker_id are skipped,
				// and the token key is carried in the item's note.
				NodeList childNodes = xml.getElementsByTagName("item");
				ArrayList<ImageItem> images = new ArrayList<ImageItem>();
				for(int i = 0; i < childNodes.getLength(); i++)
				{			
					Node node = childNodes.item(i);
					if(node.getNodeType() == Node.ELEMENT_NODE)
					{
						Element element2 = (Element)node;
						NodeList childNodes2 = element2.getChildNodes();
						String tokenKey = "";
						String brokerid = "";
						String expired = "";
						String companyEN = "";
						String companyTC = "";
						String companySC = "";
						String iconURL = "";
						String iconSmall = "";
						String iconLargeEN = "";
						String iconLargeTC = "";
						String iconLargeSC = "";

						for(int j = 0; j < childNodes2.getLength(); j++)
						{
							Node node2 = childNodes2.item(j);
							if(node2.getNodeType() == Node.ELEMENT_NODE)
							{
								Element element3 = (Element)node2;
								if(element3.getNodeName().equals("member"))
								{
									String key = element3.getAttribute("key");
									switch(key)
									{
										case "trade_broker_id":
											brokerid = element3.getTextContent();
											break;
										case "Is_Expired":
											expired = element3.getTextContent();
											break;
										case "Company_EN":
											companyEN = element3.getTextContent();
											break;
										case "Company_TC":
											companyTC = element3.getTextContent();
											break;
										case "Company_SC":
											companySC = element3.getTextContent();
											break;
										case "Icon_URL":
											iconURL = element3.getTextContent();
											break;
										case "IconSmall":
											iconSmall = element3.getTextContent();
											break;
										case "IconLarge_EN":
											iconLargeEN = element3.getTextContent();
											break;
										case "IconLarge_TC":
											iconLargeTC = element3.getTextContent();
											break;
										case "IconLarge_SC":
											iconLargeSC = element3.getTextContent();
											break;
										case "token_key":
											tokenKey = element3.getTextContent();
											break;
										default:
											break;
									}
								}
							}
						}
						if(brokerid != null && !brokerid.isEmpty())
						{
							ImageItem item = new ImageItem(brokerid, expired, companyEN, companyTC, companySC, iconURL, iconSmall, iconLargeEN, iconLargeTC, iconLargeSC);
							item.note = tokenKey;
							images.add(item);
						}
					}
				}
				// The parsed list replaces the sync queue, which loadBrokerList reads next. Any
				// exception during this block is swallowed, so a bad cached list only leaves the
				// queue as it was.
				AppData.getInstance().replaceSyncQueue(images, true);
			}
		}
		catch(Exception e)
		{
		}

		// Thumbnails load from whatever queue was just restored, while the fetch below asks the
		// server for a newer list.
		loadBrokerList();
		fetchOfflineBrokerList();
	}

	@Override
	public void onDestroy()
	{
		// While AppData reports loading in progress, the progress dialog and loading view are left
		// alone and not released.
		if(AppData.getInstance().loading == true)
		{
			super.onDestroy();
			return;
		}
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(connectTask != null)
		{
			connectTask.setVisibility(View.INVISIBLE);
			connectTask = null;
		}
		super.onDestroy();
	}

	/**
	 * Receives the push-token outcome in the result value. The "CODE_LOGIN_SUCCESS" tag only needs
	 * the account fetch. A token matching the session with appId "1" starts loading directly. Any
	 * other case asks the user before taking the login over from other devices.
	 */
	public final void handleKickout(AbstractMap.SimpleEntry result)
	{
		if(((String)result.getValue()).equals("CODE_LOGIN_SUCCESS") == true)
		{
			// startLoginFlow has already called onLoginSuccess for this case
			fetchAccountInfo();
		}
		else if(AppData.getInstance().filter.appId.equals("1") == true
				&& AppData.getInstance().filter.token.equals(SessionManager.instance.getToken()) == true)
			onLoginSuccess();
		else
		{	//kick out other devices and login here
			// Saved credentials are cleared before asking, so the login must be completed again
			// through PasswordPromptListener.
			SessionManager.instance.clearCredentials();
			PasswordPromptListener listener = new PasswordPromptListener(this);
			AppUtils.showDialog(this, getString(R.string.info_notice), "", 
					getString(R.string.info_kickout_other_device), listener, 
					getString(R.string.continue_yes), 
					getString(R.string.button_text_no), false, false, null);
		}
	}

	/**
	 * Copies the sync queue under its lock and hands the copy to a background ThumbnailListLoader,
	 * so the loader never holds the lock or sees the queue change while iterating.
	 */
	public void loadBrokerList()
	{
		ArrayList<ImageItem> copy = new ArrayList<ImageItem>();
		synchronized(AppData.getInstance().syncQueue)
		{
			copy.addAll(AppData.getInstance().syncQueue);
		}
		new Thread(new ThumbnailListLoader(this, copy)).start();
	}

	/**
	 * Shows the spinner without covering the content, then requests the config with command D; the
	 * request receives this activity as its listener.
	 */
	public final void fetchConfig()
	{
		LoginBaseActivity activity = AppDelegate.currentActivity;
		if(activity != null)
		{
			activity.showProgressMessage(null, true, false);
		}
		String url = this.baseUrl + "/Mobile/GetConfig.aspx?cmd=D&prodid=AP-A";
		new AgreementRequest(this).execute(new String[]{url});
	}

	/**
	 * Clears the typed username and password and hides the login and agreement views before the
	 * connecting view appears. A new latch replaces any earlier one, so counts left over from an
	 * interrupted load are discarded.
	 */
	public final void startLoadTasks()
	{
		View loginView = findViewById(R.id.view_Login);
		if(loginView != null)
		{
			CustEditText usernameText = loginView.findViewById(R.id.txt_LoginID);
			CustEditText passwordText = loginView.findViewById(R.id.txt_Password);
			if(usernameText != null)
				usernameText.setText("");
			if(passwordText != null)
				passwordText.setText("");
			loginView.setVisibility(View.GONE);
		}
		View agreementView = findViewById(R.id.view_Agreement);
		if(agreementView != null)
			agreementView.setVisibility(View.GONE);
		
		setConnectingVisible(true);
		// one count per request started below
		loadLatch = new CountDownLatch(4);
		new AccountDetailsRequest(this).execute(new String[0]);
		new AlertCriteriaRequest(this).execute(new String[0]);
		new GetHitAlertDetailsRequest(this).execute(new String[0]);
		new UserBrokerListRequest(this).execute(new String[0]);
	}

	/**
	 * Requests the offline broker list with command OBL from the broker root; the request receives
	 * this activity as its listener.
	 */
	public final void fetchOfflineBrokerList()
	{
		String url = this.brokerUrl + "/Mobile/GetConfig.aspx?cmd=OBL&prodid=AP-A";
		new BrokerListRequest(this).execute(new String[]{url});
	}

	/**
	 * Used when showContent is false. Inside MainActivity it switches to content page 1; from
	 * elsewhere it starts MainActivity with the triggered-message extra set to true and finishes
	 * this activity.
	 */
	public void openMainScreen()
	{
		setConnectingVisible(false);
		View contentView = findViewById(R.id.container_content);
		if(contentView != null)
			contentView.setVisibility(View.VISIBLE);
		if(AppDelegate.currentActivity instanceof MainActivity)
		{
			showContentPage(1, false);
		}
		else
		{
			MainActivity.startScreen = AppState.Main;
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("com.afe-solutions.afealertpro.TO_TRIGGERED_MSG", true);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Only a "20000" key continues to the kickout check; any other key is ignored, so a failed
	 * token lookup stops the login here.
	 */
	public final void handleLoginKey(AbstractMap.SimpleEntry result)
	{
		if(((String)result.getKey()).equals("20000"))
		{
			handleKickout(result);
		}
	}

	public void saveOfflineBrokerList(String content)
	{
		// Null or empty content is ignored so a failed download cannot erase the cached list.
		if(content == null || content.length() == 0)
			return;
		SharedPreferences pref = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("OfflineBrokerlistPref", content);
		editor.apply();
	}

	public void saveTokenList()
	{
		// Each notice item is written as code, title and description joined by "|" and encrypted;
		// onCreate reads this same layout back. The set is filled under the list lock, and an
		// apply() write does not block the caller.
		HashSet<String> items = new HashSet<String>();
		AppData adt = AppData.getInstance();
		synchronized(adt.noticeItems)
		{
			for(CompositeKey item : (ArrayList<CompositeKey>)adt.noticeItems)
			{
				String value = String.format(Locale.US, "%s|%s|%s", item.code, item.title, item.description);
				String enc = AppUtils.encryptAndEncode(value, "PLACEHOLDER_PASSWORD");
				items.add(enc);
			}
		}
		SharedPreferences pref = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putStringSet("TokenlistPref", items);
		editor.apply();
	}

	/**
	 * Does nothing here; subclasses that host content pages override it, and finishLoading and
	 * openMainScreen call it with page 0 or 1.
	 */
	public void showContentPage(int contentIndex, boolean init)
	{
	}

	/**
	 * Ignores the message argument and always uses a full-content overlay with no text.
	 */
	public synchronized void setProgress(String message, boolean progressVisible)
	{
		showProgressMessage(null, progressVisible, true);
	}

	public synchronized void showProgressMessage(String progressMessage, boolean progressVisible, boolean contentFull)
	{
		// A hidden spinner or an empty message both become an empty string, so no old text is left
		// showing.
		if(progressVisible == false || RequestUtils.isEmpty(progressMessage) == true)
		{
			progressMessage = "";
		}
		// Posts to the UI thread so request callbacks running on background threads can call this
		// method.
		runOnUiThread(new DialogVisibilityUpdater(this, progressMessage, progressVisible, contentFull));
	}

	public void setConnectingVisible(boolean visible)
	{
		if(connectingView == null)
			connectingView = findViewById(R.id.activity_connecting_to_server);
		if(connectingView != null)
			connectingView.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Resets the label each time so it shows the text for the current language after
		// applyLanguage.
		TextView connectingText = findViewById(R.id.tv_connecting_to_server);
		if(connectingText != null)
		{
			connectingText.setText(R.string.info_connecting_to_server);
		}
	}

	public void startOtpTimer()
	{
		// Only one timer may run; a second call while one is active does nothing, so ticks are
		// never doubled.
		if(otpTimer != null)
			return;
		otpTimer = new Timer("OTPTimer_Second");//schedule at 1 second ticks
		CountdownTask otpTask = new CountdownTask(this, null);

		// CountdownTask runs immediately and then every 1000 ms until stopOtpTimer cancels the
		// timer, which onPause does.
		otpTimer.schedule(otpTask , 0L, 1000L);
	}

	public void stopOtpTimer()
	{
		if(otpTimer != null)
		{
			// Setting the field to null after cancel lets startOtpTimer create a fresh timer,
			// because a cancelled Timer cannot be scheduled again.
			otpTimer.cancel();
			otpTimer = null;
		}
	}

	/**
	 * Shows a partial spinner and sends UpdateAppTokenRequest with this activity as its listener;
	 * onUpdateTokenResult handles its errors.
	 */
	public final void fetchAccountInfo()
	{
		LoginBaseActivity activity = AppDelegate.currentActivity;
		if(activity != null)
		{
			activity.showProgressMessage(null, true, false);
		}
		new UpdateAppTokenRequest(this).execute(new String[0]);
	}

	/**
	 * Subclasses build their views here; applyLanguage calls it whenever a different Locale object
	 * was applied.
	 */
	public abstract void setupLayout();

	@Override
	public void attachBaseContext(Context newBase)
	{
		Configuration override = newBase.getResources().getConfiguration();
		override.densityDpi = AppData.getInstance().displayMetrics.densityDpi;
		override.fontScale = 0.85f;
		super.attachBaseContext(newBase.createConfigurationContext(override));
	}

	@Override
	public void onBrokerInfoList(AbstractMap.SimpleEntry result)
	{
		if(AppUtils.showErrorDialog((String)result.getKey(), (String)result.getValue()) == false)
		{
			// Only "20000" counts as success (0); network_error, "30000", "50007" and unknown
			// codes all lead to the reconnect dialog, which appears only if no other failure has
			// already shown one.
			int code = -1;
			switch((String)result.getKey())
			{
				case "network_error":
					code = 3;
					break;
				case "20000":
					code = 0;
					break;
				case "30000":
					code = 1;
					break;
				case "50007":
					code = 2;
					break;
				default:
					break;
			}
			if(code != 0)
			{
				if(errorDialogEnabled)
				{
					errorDialogEnabled = false;
					ClearSessionListener rListener = new ClearSessionListener(this);
					AppUtils.showDialog(this, 
							getString(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							rListener, 
							getString(R.string.button_text_reconnect), 
							null, 
							false, false, null);
				}
			}
			else
			{
				// Counts this request off the startup latch.
				finishLoading();
			}
		}
	}

	@Override
	public void onAlertCriteriaResult(AbstractMap.SimpleEntry result)
	{
		if(AppUtils.showErrorDialog((String)result.getKey(), (String)result.getValue()) == false)
		{
			// Uses the same code mapping as onBrokerInfoList; only "20000" counts down the latch.
			int code = -1;
			switch((String)result.getKey())
			{
				case "network_error":
					code = 3;
					break;
				case "20000":
					code = 0;
					break;
				case "30000":
					code = 1;
					break;
				case "50007":
					code = 2;
					break;
				default:
					break;
			}
			if(code != 0)
			{
				if(errorDialogEnabled)
				{
					errorDialogEnabled = false;
					DismissAndResetListener retryListener = new DismissAndResetListener(this);
					AppUtils.showDialog(this, 
							getString(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							retryListener, 
							getString(R.string.button_text_reconnect), 
							null, 
							false, false, null);
				}
			}
			else
			{
				finishLoading();
			}
		}
	}

	@Override
	public void onBrokerListResult(AbstractMap.SimpleEntry result)
	{
		if(AppUtils.showErrorDialog((String)result.getKey(), (String)result.getValue()) == false)
		{
			// Uses the same code mapping; success counts down the latch and then starts loading
			// images.
			int code = -1;
			switch((String)result.getKey())
			{
				case "network_error":
					code = 3;
					break;
				case "20000":
					code = 0;
					break;
				case "30000":
					code = 1;
					break;
				case "50007":
					code = 2;
					break;
				default:
					break;
			}
			if(code != 0)
			{
				if(errorDialogEnabled)
				{
					errorDialogEnabled = false;
					ResetDismissListener reconnectListener = new ResetDismissListener(this);
					AppUtils.showDialog(this, 
							getString(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							reconnectListener, 
							getString(R.string.button_text_reconnect), 
							null, 
							false, false, null);
				}
			}
			else
			{
				finishLoading();
				// Load images
				ArrayList<ImageItem> copy = new ArrayList<ImageItem>();
				synchronized(AppData.getInstance().infoItems)
				{
					copy.addAll(AppData.getInstance().infoItems);
				}
				new Thread(new ListImageLoader(this, copy)).start();
			}
		}
	}

	@Override
	public void onHitAlertDetails(AbstractMap.SimpleEntry result)
	{
		if(AppUtils.showErrorDialog((String)result.getKey(), (String)result.getValue()) == false)
		{
			// Uses the same code mapping; its reconnect dialog uses ResetSessionListener.
			int code = -1;
			switch((String)result.getKey())
			{
				case "network_error":
					code = 3;
					break;
				case "20000":
					code = 0;
					break;
				case "30000":
					code = 1;
					break;
				case "50007":
					code = 2;
					break;
				default:
					break;
			}
			if(code != 0)
			{
				if(errorDialogEnabled)
				{
					errorDialogEnabled = false;
					ResetSessionListener resetListener = new ResetSessionListener(this);
					AppUtils.showDialog(this, 
							getString(R.string.error), 
							(String)result.getKey(), 
							(String)result.getValue(), 
							resetListener, 
							getString(R.string.button_text_reconnect), 
							null, 
							false, false, null);
				}
			}
			else
			{
				finishLoading();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		ExitClickListener exitListener = new ExitClickListener(this);
		AppUtils.showDialog(this, getString(R.string.info_leaving_afe_alert_pro), "", 
				getString(R.string.info_confirm_exit), exitListener, getString(R.string.button_exit_yes), 
				getString(R.string.button_exit_no), false, true, null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Re-applies the fixed metrics, because a configuration change can reset them to the
		// device values.
		getBaseContext().getResources().getDisplayMetrics().setTo(AppData.getInstance().displayMetrics);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The OTP countdown keeps running through a pause while a load is in progress and is
		// stopped otherwise.
		if(AppData.getInstance().loading == true)
			return;
		stopOtpTimer();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// A saved "STATE_REFRESHABLE" flag restarts the activity with its original intent instead
		// of restoring the old views.
		if(savedInstanceState.getBoolean("STATE_REFRESHABLE") == true)
		{
			finish();
			startActivity(getIntent());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Mirrors onPause: the countdown resumes only when no load is running, and startOtpTimer
		// ignores the call if a timer already exists.
		if(AppData.getInstance().loading == true)
			return;
		startOtpTimer();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onUpdateTokenResult(AbstractMap.SimpleEntry result)
	{
		// Uses the same code mapping as the startup callbacks, but success needs no action here
		// and the latch is not counted down. Any failure offers a retry through
		// AccountFetchRetryClickListener, unless another reconnect dialog has already cleared
		// errorDialogEnabled.
		if(AppUtils.showErrorDialog((String)result.getKey(), (String)result.getValue()) == false)
		{
			int code = -1;
			switch((String)result.getKey())
			{
				case "network_error":
					code = 3;
					break;
				case "20000":
					code = 0;
					break;
				case "30000":
					code = 1;
					break;
				case "50007":
					code = 2;
					break;
				default:
					break;
			}
			if(code != 0 && errorDialogEnabled)
			{
				errorDialogEnabled = false;
				AccountFetchRetryClickListener retryListener = new AccountFetchRetryClickListener(this);
				AppUtils.showDialog(this, 
						getString(R.string.error), 
						(String)result.getKey(), 
						(String)result.getValue(), 
						retryListener, 
						getString(R.string.button_text_reconnect), 
						null, 
						false, false, null);
			}
		}
	}
}
