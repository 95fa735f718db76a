/*
 * Requests the account's alert limits and contact details and copies them into shared app state.
 * buildXml, parseResult and onResult are the hooks this task supplies to ApiRequestTask.
 * parseResult turns the XML reply into a code/message pair, and onResult hands that pair to the
 * owner. On code 20000, parseResult writes three integer limits into the AppData singleton and the
 * SMS number and email into SessionManager.instance before it returns the pair.
 */
package app.alert.api;

import android.view.View;

import java.util.AbstractMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.common.request.util.RequestUtils;
import app.alert.ui.ApiRequestTask;
import app.dialogs.AppData;
import app.dialogs.SessionManager;

/**
 * Fetches the account's limits and notification contacts. On "20000" it stores the criteria slots
 * per alert (maxCriteria), the allowed stock/index alerts (maxAlerts), the allowed industry
 * alerts (maxIndustryAlerts) and the SMS number and email of the session.
 */
public class AccountDetailsRequest extends ApiRequestTask {

    @Override
    public String buildXml() {
        // RequestUtils builds the body from the operation name and this task. The class declares
        // no fields of its own, and prepareParams sets nothing.
        return RequestUtils.buildRequestXml("api_get_account_details", this);
    }

    @Override
    public AbstractMap.SimpleEntry parseResult(Document dom) {
        // A single status element with text other than "0" is reported as a database problem
        // before any member is read.
        NodeList statusList = dom.getElementsByTagName("status");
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

        // getElementsByTagName searches the whole document, so member elements at any depth are
        // read. If a key appears more than once, the last value wins.
        NodeList memberList = dom.getElementsByTagName("member");
        // Every value starts as an empty string, so a key that never appears leaves its variable
        // empty rather than null.
        String msg_code = "";
        String msg_info = "";
        String max_criteria = "";
        String max_alert = "";
        String max_industry_alert = "";
        String sms = "";
        String email = "";

        for (int vc = 0; vc < memberList.getLength(); vc++) {
            Node member = memberList.item(vc);

            if (member.getNodeType() == Node.ELEMENT_NODE) {
                Element memberElement = (Element) member;
                String key = memberElement.getAttribute("key");

                switch (key) {
                    case "msg_code":
                        msg_code = memberElement.getTextContent();
                        break;
                    case "msg_info":
                        msg_info = memberElement.getTextContent();
                        break;
                    case "max_criteria":
                        max_criteria = memberElement.getTextContent();
                        break;
                    case "max_alert":
                        max_alert = memberElement.getTextContent();
                        break;
                    case "max_industry_alert":
                        max_industry_alert = memberElement.getTextContent();
                        break;
                    case "sms":
                        sms = memberElement.getTextContent();
                        break;
                    case "email":
                        email = memberElement.getTextContent();
                        break;
                    default:
                        // do nothing
                        break;
                }
            }
        }

        // Only code 20000 writes shared state. Any other code returns the server message and
        // leaves AppData and the session untouched; this includes an empty code when msg_code is
        // missing.
        if (msg_code.equals("20000")) {
            AppData appData = AppData.getInstance();
            // A missing or non-numeric limit makes parseInt throw NumberFormatException. The
            // assignments run in order, so limits set before the failing one keep their new
            // values.
            appData.maxCriteria = Integer.parseInt(max_criteria);
            appData.maxAlerts = Integer.parseInt(max_alert);
            appData.maxIndustryAlerts = Integer.parseInt(max_industry_alert);
            // sms and email are stored exactly as received, and are empty strings if the reply
            // lacked those members.
            SessionManager.instance.sms = sms;
            SessionManager.instance.email = email;
            // The info text is dropped on this path, so the owner always receives an empty
            // message.
            return new AbstractMap.SimpleEntry<>(msg_code, "");
        } else {
            return new AbstractMap.SimpleEntry<>(msg_code, msg_info);
        }
    }

    public AccountDetailsRequest(BrokerInfoListener listener) {
        // The path is relative to the server, unlike AgreementRequest, which receives a full URL
        // from its caller.
        super(listener, 0, "/asdbhandler/UserGetAccountDetails.aspx");
    }

    @Override
    public void prepareParams(String... args) {

    }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        // The owner must implement BrokerInfoListener, or this cast throws.
        BrokerInfoListener owner = (BrokerInfoListener) ownerRef;
        owner.onBrokerInfoList(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View view) {

    }

    @Override
    public void onConnectionError() {

    }
}
