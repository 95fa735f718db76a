/*
 * Lets the user pick one of three display languages from a list whose rows the fragment supplies
 * itself, acting as its own ListAdapter over languageNames beneath a fixed header row.
 * onActivityCreated builds the names and the header, and checks the row for the stored language. A
 * click on a different row runs applyLanguage, which switches the locale and resources and
 * relabels login-screen views already on screen. The click then rebuilds the message list,
 * refreshes the drawer and sends a token update, whose result arrives in onUpdateTokenResult and
 * clears the progress indicator.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import app.alert.api.UpdateAppTokenRequest;
import app.alert.api.UpdateTokenCallback;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.Language;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.R;
import com.teldatix.afealertpro.customview.CustEditText;

import java.util.AbstractMap;
import java.util.Locale;
import java.util.Objects;

public class LanguageListFragment extends ListFragment implements UpdateTokenCallback, ListAdapter {
    public MainActivity activity;
    public String[] languageNames;
    /**
     * Checked list row, counting the header as row 0, so rows 1 to 3 are English, Traditional
     * Chinese and Simplified Chinese; it stays -1 until onActivityCreated sets it.
     */
    public int selectedIndex = -1;
    /**
     * Receives the new language from applyLanguage; it must be assigned before any row is clicked,
     * because it is called without a null check.
     */
    public DataCallback  languageController = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Position 0 is the non-selectable header row added in onActivityCreated, so language rows start at 1.
        if (position == 0) {
            return;
        }

        // Clicking the row that is already selected does nothing, so no second token request is
        // sent.
        if (selectedIndex != position) {
            AppDelegate.currentActivity.setProgress(null, true);
            getListView().setItemChecked(position, true);

            Language lang;
            // The ListView wraps this adapter because of the header, so getItem(position) is
            // shifted by one: position 1 returns languageNames[0], the English label. Matching is
            // by text against the current localized labels; a row that matches none applies no
            // language but still runs the steps below.
            if (getListView().getAdapter().getItem(position).equals(getString(R.string.label_english))) {
                lang = Language.English;
                applyLanguage(lang);
            } else {
                if (getListView().getAdapter().getItem(position).equals(getString(R.string.label_chinese_tr))) {
                    lang = Language.TraditionalChinese;
                    applyLanguage(lang);
                } else {
                    if (getListView().getAdapter().getItem(position).equals(getString(R.string.label_chinese_si))) {
                        lang = Language.SimplifiedChinese;
                        applyLanguage(lang);
                    }
                }
            }

            // These steps run after applyLanguage, so the message list and the drawer are rebuilt
            // with the new locale's strings.
            AppUtils.buildMessageList();
            activity.refreshDrawerMenu();

            if (AppDelegate.currentActivity != null) {
                AppDelegate.currentActivity.setProgress(null, true);
            }

            UpdateAppTokenRequest request = new UpdateAppTokenRequest(this);
            request.execute();
            // Recorded as soon as the request is sent, whatever its result.
            selectedIndex = position;
        }
    }

    @Override
    public void onUpdateTokenResult(AbstractMap.SimpleEntry<String, String> result){
        if (!AppUtils.showErrorDialog(result.getKey(), result.getValue())) {
            switch (result.getKey()) {
                case "20000": {
                    // this code shows no dialog
                    break;
                }
                case "network_error": {
                    // Turns off the activity's errorDialogEnabled flag before showing the
                    // reconnect dialog, whose button uses a RetryClickListener built with this
                    // fragment.
                    this.activity.errorDialogEnabled = false;
                    RetryClickListener retryHandler = new RetryClickListener(this);
                    AppUtils.showDialog(this.activity, (this.activity).getString(R.string.error), result.getKey(), result.getValue(), retryHandler, (this.activity).getString(R.string.button_text_reconnect), null, false, false, null);
                    break;
                }
                default: {
                    // This dialog goes to whichever activity is current, not to the host activity
                    // stored in this fragment.
                    Activity activity = AppDelegate.currentActivity;
                    AppUtils.showDialog(activity, activity.getString(R.string.error), result.getKey(), result.getValue(), null, getString(R.string.button_text_ok), null, false, true, null);
                    break;
                }
            }
        }
        if (AppDelegate.currentActivity != null) {
            AppDelegate.currentActivity.setProgress(null, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The order fixes the row mapping: index i here is shown as list row i + 1, below the
        // header.
        languageNames = new String[] {getString(R.string.label_english), getString(R.string.label_chinese_tr), getString(R.string.label_chinese_si)};
        LayoutInflater inflater = activity.getLayoutInflater();
        View header = inflater.inflate(R.layout.fragment_setting_list_header, getListView(), false);
        TextView textView_header = header.findViewById(R.id.textView_header);
        textView_header.setText(R.string.label_language);
        // The header is added with no data and is not selectable, so it is row 0 and clicks on it
        // are ignored.
        getListView().addHeaderView(header, null, false);

        this.setListAdapter(this);

        Language language = AppData.getInstance().language;
        // Maps the stored language's ordinal to its row by adding one for the header: ordinal 1
        // (Traditional Chinese) gives row 2, ordinal 2 gives row 3, and 0 or any other value falls
        // back to row 1, English.
        switch (language.ordinal()){
            case 1:{ selectedIndex = 2; break;}
            case 2:{ selectedIndex = 3; break;}
            case 0:
            default:{selectedIndex = 1;break;}
        }

        getListView().setItemChecked(selectedIndex, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity leaves activity unset; an Activity that is not a
        // MainActivity fails the cast.
        if (context instanceof Activity) {
            this.activity = (MainActivity) context;
        }

        Resources res = context.getResources();
        // Overwrites the context's display metrics with the ones kept in AppData, the same metrics
        // applyLanguage passes to updateConfiguration.
        res.getDisplayMetrics().setTo(AppData.getInstance().displayMetrics);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.setListAdapter(null);
    }

    /**
     * Saves the language through AppUtils, sets the default Locale and the base context's
     * configuration, then relabels views already on screen, which would otherwise keep their old
     * text. Ordinals 0, 1 and 2 map to English, Traditional Chinese and Simplified Chinese; any
     * other ordinal keeps the English locale.
     */
    public void applyLanguage(Language language) {
        Locale locale = Locale.ENGLISH;
        switch(language.ordinal()){
            case 0:{
                locale = Locale.ENGLISH;
                break;
            }
            case 1:{
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            }
            case 2:{
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            }
        }
        AppUtils.setLanguage(language);
        Locale.setDefault(locale);
        Configuration config = activity.getBaseContext().getResources().getConfiguration();
        config.setLocale(locale);

        // The font scale is fixed at 0.85 on every language change, whatever the system setting.
        config.fontScale = 0.85f;

        activity.getBaseContext().getResources().updateConfiguration(config, AppData.getInstance().displayMetrics);
        languageController.onDataReady(language);

        //update language
        if (this.getView() != null) {
            if (this.getView().findViewById(R.id.textView_header) != null) {
                TextView textView = this.getView().findViewById(R.id.textView_header);
                textView.setText(R.string.label_language);
            }
        }

        FragmentManager fm = AppDelegate.currentActivity.getSupportFragmentManager();
        Objects.requireNonNull(fm);
        FragmentTransaction ft = fm.beginTransaction();
        // When the agreement container is on screen, a new FullAgreementFragment replaces the old
        // one so its content is rebuilt in the new language; commitAllowingStateLoss lets this run
        // even after the activity's state is saved.
        if (AppDelegate.currentActivity.findViewById(R.id.view_Agreement) != null) {
            FullAgreementFragment dialogFragment = new FullAgreementFragment();
            ft.replace(R.id.view_Agreement, dialogFragment);
            ft.commitAllowingStateLoss();
        }


        // The login screen views are looked up on the current activity, and each is relabeled only
        // if present, so this also works while another screen is showing.
        CustEditText loginEdit = AppDelegate.currentActivity.findViewById(R.id.txt_LoginID);
        if (loginEdit != null) {
            loginEdit.setPlaceHolder(R.string.LBL_LOGIN_ID);
        }
        CustEditText pwdEdit = AppDelegate.currentActivity.findViewById(R.id.txt_Password);
        if (pwdEdit != null) {
            pwdEdit.setPlaceHolder(R.string.LBL_PASSWORD);
        }

        Button loginButton = AppDelegate.currentActivity.findViewById(R.id.btn_Login);
        if (loginButton != null) {
            loginButton.setText(R.string.BTN_LOGIN);
        }

        TextView orLabel = AppDelegate.currentActivity.findViewById(R.id.lbl_OR);
        if (orLabel != null) {
            orLabel.setText(R.string.LBL_OR);
        }

        Button resetButton = AppDelegate.currentActivity.findViewById(R.id.btn_Reset);
        if (resetButton != null) {
            resetButton.setText(R.string.LBL_FORGOT_PASSWORD);
        }

        Button createButton = AppDelegate.currentActivity.findViewById(R.id.btn_CreateAccount);
        if (createButton != null) {
            createButton.setText(R.string.LBL_CREATE_ACCOUNT);
        }

        Button tokenButton = AppDelegate.currentActivity.findViewById(R.id.btn_Tokenlist);
        if (tokenButton != null) {
            tokenButton.setText(R.string.LBL_SOFT_TOKEN);
        }

        TextView connectLabel = AppDelegate.currentActivity.findViewById(R.id.tv_connecting_to_server);
        if (connectLabel != null) {
            connectLabel.setText(R.string.info_connecting_to_server);
        }
    }


    public boolean hasStableIds() { return false; }

    /**
     * Positions arrive already adjusted for the header, 0 to 2. A new cell gets a
     * LayoutChangeListener once, when it is inflated; a recycled cell keeps its listener and only
     * gets new text.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView textView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_cell_language, parent, false);
            textView = convertView.findViewById(R.id.textView_content);
            textView.addOnLayoutChangeListener(new LayoutChangeListener(this, convertView));
        } else {
            textView = convertView.findViewById(R.id.textView_content);
        }
        textView.setText(languageNames[position]);
        textView.requestLayout();
        return convertView;
    }

    public int getViewTypeCount() { return 1; }

    public int getItemViewType(int position) { return 0; }

    /**
     * Every row reports id 0, which is consistent with hasStableIds returning false.
     */
    public long getItemId(int position) { return (long)0; }

    public Object getItem(int position) { return languageNames[position]; }

    public int getCount() { return languageNames.length; }

    public boolean isEmpty() { return false; }

    public boolean areAllItemsEnabled() { return true; }

    public boolean isEnabled(int position) { return true; }

    /**
     * Registered observers are not kept, so the list gets no change notifications; the three
     * labels stay fixed once they are built.
     */
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    public void unregisterDataSetObserver(DataSetObserver observer) {

    }
}
