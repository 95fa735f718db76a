/*
 * Sends an SMS number and email to the logon-and-create endpoint and turns the reply into a code
 * pair that onResult passes to a LogonListener. parseResult applies side effects member by member
 * as it reads them, so an early return on an empty msg_code keeps whatever session id, flags or
 * language were already set. A status element other than "0" stops everything before any member is
 * read. After the scan the code picks the value: 20001 stores an OptionEntry built from app_id,
 * token and device_id in AppData, 40002 packs OTP timing data, and other codes keep msg_info.
 */
package app.alert.api;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;

import app.common.request.util.RequestUtils;
import app.alert.ui.ApiRequestTask;
import app.alert.ui.LoginBaseActivity;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.Language;
import app.dialogs.SessionManager;
import app.model.OptionEntry;

import java.util.AbstractMap;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Logs on or creates an account with an SMS number and email. While parsing, it writes the session id,
 * the OTP and SMS flags, the app language and AppData.filter.
 */
public class LogonCreateAccountRequest extends ApiRequestTask {

    public String sms;
    public String email;

    /**
     * caller must implement LogonListener, since onResult casts ownerRef to it.
     */
    public LogonCreateAccountRequest(LoginBaseActivity caller){
        super(caller, 2, "/asdbhandler/UserLogonAndCreate.aspx");
    }

    @Override
    public void prepareParams(String[] params) {
        // params holds sms, then email; fewer than two entries throws
        // ArrayIndexOutOfBoundsException.
        sms = params[0];
        email = params[1];
    }

    @Override
    public String buildXml() { return RequestUtils.buildRequestXml("api_logon_create_account", this); }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        ((LogonListener)ownerRef).onLogonResult(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View callerView) {}
    @Override
    public void onConnectionError() {}

    @Override
    public AbstractMap.SimpleEntry parseResult(Document result) {
        String sessionId, msgCode, msgInfo;
        String appId = "", token = "", deviceId="";
        String genTime = "", otpExpiredSecond = "";
        AbstractMap.SimpleEntry entry = null;
        final Language simplifiedChineseLang = Language.SimplifiedChinese;
        final Language englishLang = Language.English;
        final Language traditionalChineseLang = Language.TraditionalChinese;
        Language lang = simplifiedChineseLang;
        NodeList nodeList = result.getElementsByTagName("status");
        // The check runs only when exactly one status element exists. With none or several,
        // parsing goes straight to the members.
        if(nodeList.getLength() == 1){
            Node node = nodeList.item(0);
            if(node.getNodeType() == Node.ELEMENT_NODE){
                Element elem = (Element) node;
                if(!elem.getTextContent().equals("0")){
                    entry = new AbstractMap.SimpleEntry("network_error", "database connection problem");
                    return entry;
                }
            }
        }
        nodeList = result.getElementsByTagName("member");
        sessionId = "";
        msgInfo = "";
        msgCode = "";
        for (int i=0; i<nodeList.getLength(); i++) {
            final Node childNode = nodeList.item(i);
            if(childNode.getNodeType() == Node.ELEMENT_NODE){
                Element elem = (Element) childNode;
                String key = elem.getAttribute("key");
                switch(key){
                    // Stored at once, so the session id is kept even when the reply later carries
                    // an error code.
                    case "session_id": sessionId = elem.getTextContent(); SessionManager.instance.setSessionId(sessionId); break;
                    // An empty msg_code ends parsing as a network error, and members after it are
                    // not read.
                    case "msg_code":  if(elem.getTextContent().equals("")) {
                        entry = new AbstractMap.SimpleEntry("network_error", "Alert Server problem.");
                        return entry;
                    }else{msgCode = elem.getTextContent();} break;
                    case "msg_info":  msgInfo = elem.getTextContent(); break;
                    case "lang_id":  {
                        switch (elem.getTextContent()){
                            case "1" : lang = englishLang; break;
                            case "2" : lang = traditionalChineseLang; break;
                            case "3" : lang = simplifiedChineseLang; break;
                            default: {
                                // no language from the server: follow the device locale, English otherwise
                                lang = englishLang;
                                Locale phoneDefaultLocale = Locale.US;
                                // SessionManager.instance.context must be non-null here, or this
                                // throws NullPointerException.
                                Configuration systemConfig = SessionManager.instance.context.getResources().getConfiguration();
                                // Below Android N the single configuration locale is used. From N
                                // on, the first entry of the locale list is used, and Locale.US is
                                // kept if the list is empty.
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                                    phoneDefaultLocale = systemConfig.locale;
                                }else{
                                    LocaleList list = systemConfig.getLocales();
                                    if(list.size() > 0){
                                        phoneDefaultLocale = list.get(0);
                                    }
                                }
                                String defaultLang = phoneDefaultLocale.getLanguage();
                                // The Chinese regions below are named as resource folders name
                                // them (zh-rCN); other regions keep the bare language code.
                                String defaultRegion = defaultLang + "-r" + phoneDefaultLocale.getCountry();
                                // For example, zh_TW gives "zh-rTW" and Traditional Chinese, while
                                // zh_SG gives Simplified Chinese. A zh locale with another region
                                // or no region falls back to "zh" and Traditional Chinese. en with
                                // any region gives English, and fr_FR gives "fr", which matches no
                                // case and stays English.
                                if(defaultRegion.matches("zh-r(CN|SG|HK|MO|TW)")){
                                    defaultLang = defaultRegion;
                                }
                                switch (defaultLang){
                                    case "zh-rCN":
                                    case "zh-rSG": lang = simplifiedChineseLang; break;
                                    case "en" : lang = englishLang; break;
                                    case "zh":
                                    case "zh-rHK":
                                    case "zh-rMO":
                                    case "zh-rTW": lang = traditionalChineseLang; break;
                                }
                                break;}
                        }
                        // Called once for each lang_id member read.
                        AppUtils.setLanguage(lang);
                        break;
                    }
                    // Here and for sms_enable, only the exact text "Y" sets the flag true;
                    // anything else, empty included, sets it false.
                    case "enable_get_otp_message" : SessionManager.instance.otpMessagesEnabled = elem.getTextContent().equals("Y"); break;
                    case "email_enable" : elem.getTextContent(); break;
                    case "mobile_enable" : elem.getTextContent(); break;
                    case "sms_enable" : SessionManager.instance.smsEnabled = elem.getTextContent().equals("Y"); break;
                    case "app_id" : appId = elem.getTextContent(); break;
                    case "token" : token = elem.getTextContent(); break;
                    case "device_id" : deviceId = elem.getTextContent(); break;
                    case "gen_time" : genTime = elem.getTextContent(); break;
                    case "otp_expired_second" : otpExpiredSecond = elem.getTextContent(); break;
                }
            }
        }

        // 20001 replaces AppData.filter. Members missing from the reply become empty strings in
        // the OptionEntry, and the returned message is empty.
        if(msgCode.equals("20001")){
            OptionEntry filter = new OptionEntry(appId, token, deviceId);
            AppData appData = AppData.getInstance();
            appData.filter = filter;
            entry = new AbstractMap.SimpleEntry(msgCode, "");
        }else if(msgCode.equals("40002")){
            // The text joins the three values with double quotes. For example, gen_time "G",
            // otp_expired_second "300" and sms "91234567" give G"300"91234567. Missing members
            // become empty segments.
            String otpResetData = genTime.concat("\"").concat(otpExpiredSecond).concat("\"").concat(sms);
            entry = new AbstractMap.SimpleEntry(msgCode, otpResetData);
        }else{
            // Every other code returns msg_info as sent. That includes an empty code, when no
            // msg_code member came back.
            entry = new AbstractMap.SimpleEntry(msgCode, msgInfo);
        }

        return entry;
    }
}
