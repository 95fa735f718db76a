/*
 * Shared static helpers for the API requests: null-or-empty string checks, Base64 without line
 * breaks, parsing a response string into a DOM Document, and building the request body.
 * buildRequestXml reads the shared SessionManager and AppData state, writes the common members,
 * then adds the members of whichever request type it recognises. Every value passes through
 * member, which escapes it. A response is parsed with parseXml and can then be tested with
 * isEmptyResult.
 */
package app.common.request.util;

import android.util.Base64;

import app.alert.api.BrokerInfoAddRequest;
import app.alert.api.BrokerInfoRemoveRequest;
import app.alert.api.CreateUserAlertRequest;
import app.alert.api.DeleteAlertsRequest;
import app.alert.api.LogonCreateAccountRequest;
import app.alert.api.LogonRequest;
import app.alert.api.OtpInputRequest;
import app.alert.api.BrokerOtpInputRequest;
import app.alert.api.UpdateNotificationsRequest;
import app.alert.table.BrokerLabels;
import app.alert.ui.ApiRequestTask;
import app.dialogs.AppData;
import app.dialogs.Language;
import app.dialogs.SessionManager;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * String, encoding and XML helpers shared by the requests, and the builder of the request XML.
 */
public class RequestUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isBlank(String value) {
        // Unlike isEmpty, whitespace-only text such as "  " also counts as blank.
        return value == null || value.trim().length() == 0;
    }

    /**
     * Encodes bytes as Base64 text without line breaks; the saved token list stores its salt (8 bytes,
     * 12 characters) followed by the encrypted data this way.
     */
    public static String encodeBytes(byte[] bytes) {
        // A null array gives an empty string, so the caller always gets text back.
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** Inverse of encodeBytes; null when the text is not Base64. */
    public static byte[] decodeBytes(String text) {
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // Malformed input yields null instead of an exception, so callers must check for null
            // before using the bytes.
            return null;
        }
    }

    public static Document parseXml(String xml) throws IOException, SAXException, ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * A success response that lists nothing: no item carries a member. The server sends an empty
     * item in that case.
     */
    public static boolean isEmptyResult(Document doc) {
        // The search covers the whole document, so nested items count too. A response with no item
        // at all also counts as an empty result.
        NodeList items = doc.getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            if (((Element) items.item(i)).getElementsByTagName("member").getLength() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the request body for the named api: the session and device values every call carries,
     * then the values of the request.
     */
    public static String buildRequestXml(String apiName, ApiRequestTask request) {
        SessionManager session = SessionManager.instance;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // The api name sits inside a double-quoted attribute, so escape turns any quote in it into
        // &quot;.
        xml.append("<request api=\"").append(escape(apiName)).append("\">");
        member(xml, "session_id", session.sessionId);
        member(xml, "login_id", session.username);
        member(xml, "lang_id", languageId(AppData.getInstance().language));
        member(xml, "push_token", session.getToken());
        member(xml, "device_type", "android");
        member(xml, "version", session.version);

        // the typed password is preferred over the stored one, as when saving the credentials
        String password = isEmpty(session.alternatePassword) ? session.password : session.alternatePassword;
        // Only the first matching branch adds members. A request of any other type carries just
        // the common members above.
        if (request instanceof OtpInputRequest) {
            member(xml, "otp", ((OtpInputRequest) request).otp);
        } else if (request instanceof LogonRequest) {
            member(xml, "password", password);
            member(xml, "biometric_id", session.biometricId);
        } else if (request instanceof LogonCreateAccountRequest) {
            LogonCreateAccountRequest r = (LogonCreateAccountRequest) request;
            member(xml, "password", password);
            member(xml, "sms", r.sms);
            member(xml, "email", r.email);
        } else if (request instanceof BrokerOtpInputRequest) {
            BrokerOtpInputRequest r = (BrokerOtpInputRequest) request;
            member(xml, "otp", r.otp);
            member(xml, "user_binfo_id", r.userBinfoId);
        } else if (request instanceof BrokerInfoAddRequest) {
            BrokerInfoAddRequest r = (BrokerInfoAddRequest) request;
            member(xml, "trade_broker_id", r.brokerId);
            member(xml, "trade_account_id", r.accountId);
        } else if (request instanceof BrokerInfoRemoveRequest) {
            BrokerInfoRemoveRequest r = (BrokerInfoRemoveRequest) request;
            member(xml, "trade_broker_id", r.brokerId);
            member(xml, "trade_account_id", r.accountId);
            member(xml, "user_binfo_id", r.userBinfoId);
        } else if (request instanceof UpdateNotificationsRequest) {
            UpdateNotificationsRequest r = (UpdateNotificationsRequest) request;
            member(xml, "sms", r.sms);
            member(xml, "email", r.email);
        } else if (request instanceof CreateUserAlertRequest) {
            CreateUserAlertRequest r = (CreateUserAlertRequest) request;
            member(xml, "user_alert_id", r.alertId);
            member(xml, "page", r.page);
            member(xml, "activated", r.activated);
            member(xml, "email", r.email);
            member(xml, "sms", r.sms);
            member(xml, "cust_notes", r.customNotes);
            // Each criterion must be a BrokerLabels, or the cast throws ClassCastException. Each
            // becomes one item element holding criterion_id, input_id and input.
            for (Object item : r.criterionIds) {
                BrokerLabels criterion = (BrokerLabels) item;
                xml.append("<item>");
                member(xml, "criterion_id", criterion.first);
                member(xml, "input_id", criterion.second);
                member(xml, "input", criterion.third);
                xml.append("</item>");
            }
        } else if (request instanceof DeleteAlertsRequest) {
            member(xml, "user_alert_id", ((DeleteAlertsRequest) request).alertId);
        }
        return xml.append("</request>").toString();
    }

    /** The server's language codes: 1 English, 2 Traditional Chinese, 3 Simplified Chinese. */
    private static String languageId(Language language) {
        switch (language) {
            case English:
                return "1";
            case TraditionalChinese:
                return "2";
            case SimplifiedChinese:
                return "3";
            // An unknown language sends an empty lang_id.
            default:
                return "";
        }
    }

    private static void member(StringBuilder xml, String key, String value) {
        // Only the value is escaped. Keys are written as given, so they must stay plain fixed
        // names like the ones used here.
        xml.append("<member key=\"").append(key).append("\">").append(escape(value)).append("</member>");
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        // Ampersands are replaced first. With "<" done first, "a<b" would become "a&lt;b" and then
        // "a&amp;lt;b". Single quotes stay as they are, since all attributes here use double
        // quotes.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
