/*
 * Logs the user on and applies the server's reply to app-wide state while it parses it.
 * parseResult checks the status element, then walks every member. The session id and the OTP and
 * SMS flags go into SessionManager, lang_id sets the app language at once, and app_id, token and
 * device_id are collected. A msg_code of 20001 stores those three as an OptionEntry in AppData.
 * The (code, info) pair then reaches the owner as a ResultListener, and a connection error clears
 * the login-in-progress flag.
 */
package app.alert.api;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import java.util.AbstractMap;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.common.request.util.RequestUtils;
import app.alert.ui.ApiRequestTask;
import app.alert.ui.LoginBaseActivity;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.Language;
import app.dialogs.SessionManager;
import app.model.OptionEntry;

public class LogonRequest extends ApiRequestTask {
    @Override
    public String buildXml() {
        return RequestUtils.buildRequestXml("api_logon", this);
    }

    @Override
    public AbstractMap.SimpleEntry parseResult(Document dom) {
        // Local aliases for the three languages that lang_id can select.
        Language langSimplified = Language.SimplifiedChinese;
        Language langEnglish = Language.English;
        Language langTraditional = Language.TraditionalChinese;

        NodeList statusList = dom.getElementsByTagName("status");
        // A non-"0" status in a single status element aborts before any member changes session
        // state.
        if (statusList.getLength() == 1) {
            Node statusNode = statusList.item(0);
            if (statusNode.getNodeType() == Node.ELEMENT_NODE) {
                Element statusElement = (Element) statusNode;
                if (!statusElement.getTextContent().equals("0")) {
                    return new AbstractMap.SimpleEntry<>(
                            "network_error",
                            "database connection problem"
                    );
                }
            }
        }

        NodeList memberList = dom.getElementsByTagName("member");
        String msg_code = "";
        String msg_info = "";
        String app_id = "";
        String token = "";
        String device_id = "";

        for (int vc = 0; vc < memberList.getLength(); vc++) {
            Node member = memberList.item(vc);

            if (member.getNodeType() == Node.ELEMENT_NODE) {
                Element memberElement = (Element) member;
                String key = memberElement.getAttribute("key");

                // Members take effect in document order, so settings read before a blank msg_code,
                // which returns early, stay applied.
                switch (key) {
                    // application specific keys
                    case "msg_code":
                        if (memberElement.getTextContent().equals("")) {
                            return new AbstractMap.SimpleEntry<>(
                                    "network_error",
                                    "Alert Server problem."
                            );
                        }

                        msg_code = memberElement.getTextContent();
                        break;
                    case "msg_info":
                        msg_info = memberElement.getTextContent();
                        break;
                    case "session_id":
                        SessionManager.instance.setSessionId(memberElement.getTextContent());
                        break;

                    // user preferences
                    case "enable_get_otp_message":
                        SessionManager session = SessionManager.instance;
                        // Only an exact "Y" enables the flag; any other text, including empty,
                        // disables it.
                        session.otpMessagesEnabled = memberElement.getTextContent().equals("Y");
                        break;

                    case "email_enable":
                        // value is not stored
                        break;

                    case "mobile_enable":
                        // value is not stored
                        break;

                    case "sms_enable":
                        // Same rule as the OTP flag: only "Y" turns SMS on.
                        if (memberElement.getTextContent().equals("Y")) {
                            SessionManager.instance.smsEnabled = true;
                        } else {
                            SessionManager.instance.smsEnabled = false;
                        }
                        break;

                    case "lang_id":
                        String lang = memberElement.getTextContent();
                        Language currentLang;
                        // Codes 1, 2 and 3 pick English, Traditional and Simplified Chinese; any
                        // other value, including empty, falls back to the device locale.
                        switch (lang) {
                            case "1":
                                currentLang = langEnglish;
                                break;
                            case "2":
                                currentLang = langTraditional;
                                break;
                            case "3":
                                currentLang = langSimplified;
                                break;
                            default:
                                // from mobile phone setting
                                Context context = SessionManager.instance.context;
                                // Locale.US remains only when the newer API reports an empty
                                // locale list.
                                Locale currentLangLocale = Locale.US;
                                Configuration config = context.getResources().getConfiguration();
                                // Before Android N the single locale field is read; from N on, the
                                // first entry of the locale list is used.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    currentLangLocale = config.locale;
                                } else {
                                    if (config.getLocales().size() > 0) {
                                        currentLangLocale = config.getLocales().get(0);
                                    }
                                }

                                String currentLangCode = currentLangLocale.getLanguage();
                                // The Chinese regions below are named as resource folders name them
                                // (zh-rCN); other regions keep the bare language code.
                                String currentRegion = currentLangCode + "-r" + currentLangLocale.getCountry();
                                // Examples: zh_TW gives "zh-rTW", which matches, so Traditional;
                                // zh_US gives "zh-rUS", which does not, so the code stays "zh",
                                // also Traditional; fr_FR stays "fr" and falls to English.
                                if (currentRegion.matches("zh-r(CN|SG|HK|MO|TW)")) {
                                    currentLangCode = currentRegion;
                                }
                                switch (currentLangCode) {
                                    case "zh-rCN":
                                    case "zh-rSG":
                                        currentLang = langSimplified;
                                        break;

                                    case "zh":
                                    case "zh-rHK":
                                    case "zh-rMO":
                                    case "zh-rTW":
                                        currentLang = langTraditional;
                                        break;
                                    default:
                                        // any other language and EN will be
                                        // treated as English
                                        currentLang = langEnglish;
                                        break;
                                }

                                break;
                        }

                        // The language changes at once, before it is known whether msg_code is a
                        // success.
                        AppUtils.setLanguage(currentLang);
                        break;

                    // user identity
                    case "app_id":
                        app_id = memberElement.getTextContent();
                        break;

                    case "token":
                        token = memberElement.getTextContent();
                        break;

                    case "device_id":
                        device_id = memberElement.getTextContent();
                        break;

                    default:
                        // do nothing
                        break;
                }
            }
        }

        // Only 20001 counts as success here, and its msg_info is replaced by an empty string.
        if (msg_code.equals("20001")) {
            // Replaces any earlier filter; identity fields absent from the reply are stored as
            // empty strings.
            AppData.getInstance().filter = new OptionEntry(app_id, token, device_id);
            return new AbstractMap.SimpleEntry<>(msg_code, "");

        } else {
            return new AbstractMap.SimpleEntry<>(msg_code, msg_info);
        }
    }

    @Override
    public void onConnectionError() {
        // A failed connection ends the logon, so the shared flag is reset here; parseResult never
        // touches it.
        SessionManager.instance.loginInProgress = false;
    }

    public LogonRequest(LoginBaseActivity activity) {
        super(activity, 0, "/asdbhandler/UserLogon.aspx");
    }

    @Override
    public void prepareParams(String... args) {

    }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        // The owner must implement ResultListener, or this cast throws ClassCastException.
        ResultListener owner = (ResultListener) ownerRef;
        owner.onResult(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View view) {

    }
}
