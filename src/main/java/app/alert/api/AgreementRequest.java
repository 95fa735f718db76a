/*
 * Downloads the agreement and disclaimer documents with an HTTP GET and stores them in AppData.
 * prepareParams must run first, because postRequest opens its connection from the url field that
 * prepareParams sets. postRequest returns the raw body, or a localized error string on I/O
 * failure. parseResult reads the top-level msg_code and msg_info, builds one StringTable per item,
 * and on code 20000 publishes the agreement and any disclaimer. onResult forwards the resulting
 * pair to the AgreementCallback owner.
 */
package app.alert.api;

import android.view.View;

import com.teldatix.afealertpro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.AbstractMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.alert.ui.ApiRequestTask;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SessionManager;
import app.model.StringTable;

/**
 * Fetches the agreement and disclaimer texts with a plain GET to a URL given by the caller. On
 * success the agreement goes to AppData.agreement and the disclaimer to disclaimer, each
 * with its version and one text per language code ("english", "chinese_tr", "chinese_si").
 */
public class AgreementRequest extends ApiRequestTask {
    /**
     * Full request URL, set by prepareParams and read by postRequest. It stays null until
     * prepareParams runs.
     */
    public String url;

    @Override
    public String buildXml() {
        // There is no request body because postRequest is overridden to send a GET.
        return null;
    }

    @Override
    public AbstractMap.SimpleEntry parseResult(Document dom) {
        String msg_code = "";
        String msg_info = "";
        StringTable agreement = null;
        StringTable disclaimer = null;

        // Unlike items, msg_code and msg_info are taken only from direct children of the root
        // element, so members nested inside items cannot overwrite them.
        NodeList rootMembers = dom.getDocumentElement().getChildNodes();
        for (int vc = 0; vc < rootMembers.getLength(); vc++) {
            Node member = rootMembers.item(vc);
            if (member.getNodeType() == Node.ELEMENT_NODE && member.getNodeName().equals("member")) {
                Element memberElement = (Element) member;
                switch (memberElement.getAttribute("key")) {
                    case "msg_code":
                        msg_code = memberElement.getTextContent();
                        break;
                    case "msg_info":
                        msg_info = memberElement.getTextContent();
                        break;
                    default:
                        break;
                }
            }
        }

        // Items are matched at any depth, and each item's doc member decides whether it becomes
        // the agreement or the disclaimer.
        NodeList itemList = dom.getElementsByTagName("item");
        for (int s = 0; s < itemList.getLength(); s++) {
            Node item = itemList.item(s);
            if (item.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // Only direct member children are read: doc names the document, version its version
            // and every other key a language code.
            NodeList memberList = item.getChildNodes();
            String doc = "";
            String version = "";
            // Each item gets a fresh table, so one document's language texts never leak into
            // another.
            StringTable table = new StringTable("", "english");
            for (int vc = 0; vc < memberList.getLength(); vc++) {
                Node member = memberList.item(vc);
                if (member.getNodeType() == Node.ELEMENT_NODE && member.getNodeName().equals("member")) {
                    Element memberElement = (Element) member;
                    String key = memberElement.getAttribute("key");
                    if (key.equals("doc")) {
                        doc = memberElement.getTextContent();
                    } else if (key.equals("version")) {
                        version = memberElement.getTextContent();
                    } else {
                        table.values.put(key, memberElement.getTextContent());
                    }
                }
            }
            // An item with no version member gets an empty version string.
            table.version = version;
            // An item whose doc is neither value is parsed and then discarded. When two items
            // share a doc value, the later one replaces the earlier.
            if (doc.equals("agreement")) {
                agreement = table;
            } else if (doc.equals("disclaimer")) {
                disclaimer = table;
            }
        }

        // The code is checked only after every item is parsed, yet a failing code still returns
        // before AppData is touched.
        if (!msg_code.equals("20000")) {
            return new AbstractMap.SimpleEntry<>(msg_code, msg_info);
        }
        // A success without an agreement cannot be shown, so it counts as a bad document.
        if (agreement == null) {
            return new AbstractMap.SimpleEntry<>("50007", "");
        }
        AppData.getInstance().agreement = agreement;
        // A missing disclaimer keeps whatever disclaimer AppData already held, while the agreement
        // is always replaced on success.
        if (disclaimer != null) {
            AppData.getInstance().disclaimer = disclaimer;
        }
        return new AbstractMap.SimpleEntry<>(msg_code, "");
    }

    public AgreementRequest(AgreementCallback callback) {
        // The path is empty because the full URL arrives through prepareParams.
        super(callback, 1, "");
    }

    @Override
    public void prepareParams(String... args) {
        // Only the first argument is used; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        url = args[0];
    }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        // The owner must implement AgreementCallback, or this cast throws.
        AgreementCallback owner = (AgreementCallback) ownerRef;
        owner.onAgreementResult(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View view) {

    }

    @Override
    public void onConnectionError() {
    }

    /**
     * Fetches url with GET instead of the inherited request and returns the whole body as text,
     * with a newline after each line.
     */
    @Override
    public String postRequest() {
        HttpURLConnection conn = null;
        BufferedReader reader = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            // Timeouts are in milliseconds: 40 s to connect and 60 s for each read.
            conn.setConnectTimeout(40000);
            conn.setReadTimeout(60000);
            // getResponseCode is only logged. For an error status, getInputStream below throws an
            // IOException, which ends in the catch.
            AppUtils.logWithTag("getResponseCode()", String.valueOf(conn.getResponseCode()));

            // The body is always decoded as UTF-8, whatever charset the server declares.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            StringBuilder rawData = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                rawData.append(line).append("\n");
            }
            return rawData.toString();
        } catch (IOException exc) {
            exc.printStackTrace();
            // On I/O failure the localized error text is returned in place of a body, so the
            // caller gets a string rather than an exception.
            return SessionManager.instance.context.getString(R.string.error_IO_exception);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
