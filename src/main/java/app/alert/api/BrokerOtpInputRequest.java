/*
 * Sends an OTP code together with a user broker info id to the broker OTP endpoint and reports the
 * server's code and message. prepareParams fills the otp and userBinfoId fields, and buildXml then
 * hands this task to RequestUtils. parseResult reduces the reply to a code/message pair, and
 * onResult passes it to the owner cast to ErrorResultCallback. No shared app state is written.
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

/**
 * Submits a user's OTP code to the broker OTP endpoint and passes the outcome to an
 * ErrorResultCallback.
 */
public class BrokerOtpInputRequest extends ApiRequestTask {
    /**
     * OTP code entered by the user, taken from the first argument of prepareParams.
     */
    public String otp;
    /**
     * User broker info id, taken from the second argument of prepareParams.
     */
    public String userBinfoId;

    @Override
    public String buildXml() {
        return RequestUtils.buildRequestXml("api_broker_otp_input", this);
    }

    @Override
    public AbstractMap.SimpleEntry parseResult(Document dom) {
        // A single status element with text other than "0" is reported as a database problem
        // before any member is read. With zero or several status elements this check is skipped.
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

        // Members are searched at every depth, and a later msg_code or msg_info replaces an
        // earlier one.
        NodeList memberList = dom.getElementsByTagName("member");
        String msg_code = "";
        String msg_info = "";

        for (int vc = 0; vc < memberList.getLength(); vc++) {
            Node member = memberList.item(vc);

            if (member.getNodeType() == Node.ELEMENT_NODE) {
                Element memberElement = (Element) member;
                String key = memberElement.getAttribute("key");

                switch (key) {
                    case "msg_code":
                        // An empty msg_code stops parsing at once and is reported as a server
                        // problem.
                        if (memberElement.getTextContent().equals("")) {
                            return new AbstractMap.SimpleEntry<>(
                                    "network_error",
                                    "Alert Server problem."
                            );
                        }

                        // A non-empty code is kept, but a later empty msg_code element would still
                        // abort with the server-problem result.
                        msg_code = memberElement.getTextContent();
                        break;
                    case "msg_info":
                        msg_info = memberElement.getTextContent();
                        break;
                    default:
                        // do nothing
                        break;
                }
            }
        }

        // On "20000" the info text is dropped, so the caller receives an empty message.
        if (msg_code.equals("20000")) {
            return new AbstractMap.SimpleEntry<>(msg_code, "");

        } else {
            // If msg_code never appeared, the code here is an empty string; that case differs from
            // an empty msg_code element, which is caught above.
            return new AbstractMap.SimpleEntry<>(msg_code, msg_info);
        }
    }

    public BrokerOtpInputRequest(ErrorResultCallback callback) {
        // The 2 passed here matches the two arguments prepareParams reads.
        super(callback, 2, "/asdbhandler/broker_otp_input.aspx");
    }

    @Override
    public void prepareParams(String... args) {
        // Expects at least two arguments, in the order OTP code, then user broker info id.
        otp = args[0];
        userBinfoId = args[1];
    }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        // The owner must implement ErrorResultCallback, or this cast throws ClassCastException.
        ErrorResultCallback owner = (ErrorResultCallback)ownerRef;
        owner.onErrorResult(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View view) {

    }

    @Override
    public void onConnectionError() {

    }
}
