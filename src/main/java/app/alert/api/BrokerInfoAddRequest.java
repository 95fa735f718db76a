/*
 * Sends a broker/account pairing and turns the XML reply into a (code, info) pair. prepareParams
 * stores the two ids, and buildXml serializes this object under the "api_broker_info_add" action.
 * parseResult reads the reply: a non-zero status or a blank msg_code becomes a "network_error"
 * entry, and otherwise the members are collected. onResult passes the pair to the owner's
 * onBrokerInfoAdded.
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

public class BrokerInfoAddRequest extends ApiRequestTask {
    /**
     * Both ids stay null until prepareParams fills them.
     */
    public String brokerId = null;
    public String accountId = null;

    @Override
    public String buildXml() {
        return RequestUtils.buildRequestXml("api_broker_info_add", this);
    }

    @Override
    public AbstractMap.SimpleEntry parseResult(Document dom) {
        NodeList statusList = dom.getElementsByTagName("status");
        // The status check applies only when there is exactly one status element; with none or
        // several, parsing goes on to the members.
        if (statusList.getLength() == 1) {
            Node statusNode = statusList.item(0);
            if (statusNode.getNodeType() == Node.ELEMENT_NODE) {
                Element statusElement = (Element) statusNode;
                if (!statusElement.getTextContent().equals("0")) {
                    return new AbstractMap.SimpleEntry<>(
                            "network_error",
                            "database connection problem"
                    ) ;
                }
            }
        }

        NodeList memberList = dom.getElementsByTagName("member");
        String msg_code = "";
        String msg_info = "";
        String user_binfo_id = "";
        String gen_time = "";
        String otp_expired_second = "";

        for (int vc = 0; vc < memberList.getLength(); vc++) {
            Node member = memberList.item(vc);

            if (member.getNodeType() == Node.ELEMENT_NODE) {
                Element memberElement = (Element) member;
                String key = memberElement.getAttribute("key");

                switch (key) {
                    case "msg_code":
                        // A msg_code that is present but empty ends parsing at once as a server
                        // problem; a missing msg_code leaves the code as an empty string.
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
                    case "user_binfo_id":
                        user_binfo_id = memberElement.getTextContent();
                        break;
                    case "gen_time":
                        gen_time = memberElement.getTextContent();
                        break;
                    case "otp_expired_second":
                        otp_expired_second = memberElement.getTextContent();
                        break;
                    default:
                        // do nothing
                        break;
                }
            }
        }

        // For codes 20000 and 40002 the info becomes three members joined by double quotes:
        // user_binfo_id 7, gen_time T1 and otp_expired_second 300 give 7"T1"300. Any other code
        // keeps the server's msg_info.
        if (msg_code.equals("20000") || msg_code.equals("40002")) {

            msg_info = user_binfo_id
                    .concat("\"")
                    .concat(gen_time)
                    .concat("\"")
                    .concat(otp_expired_second);

            return new AbstractMap.SimpleEntry<>(msg_code, msg_info);
        } else {
            return new AbstractMap.SimpleEntry<>(msg_code, msg_info);
        }
    }

    public BrokerInfoAddRequest(BrokerInfoAddListener listener) {
        super(listener, 2, "/asdbhandler/Broker_Info_add.aspx");

    }

    @Override
    public void prepareParams(String... args) {
        // Expects at least two arguments, in the order broker id, then account id.
        brokerId = args[0];
        accountId = args[1];
    }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        // The owner must implement BrokerInfoAddListener, or this cast throws.
        BrokerInfoAddListener owner = (BrokerInfoAddListener)ownerRef;
        owner.onBrokerInfoAdded(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View view) {

    }

    /**
     * Empty, so this class makes no listener call on a connection error.
     */
    @Override
    public void onConnectionError() {

    }
}
