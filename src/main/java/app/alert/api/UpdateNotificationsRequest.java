/*
 * Updates the user's notification settings on the server and copies them into SessionManager only
 * on success. prepareParams stores the two values, and buildXml serializes this object under the
 * "api_update_user_notifications" action. parseResult reads the reply's members into a (code,
 * info) pair, which onResult passes to the owner's onNotificationsUpdated.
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
import app.dialogs.SessionManager;

/**
 * Sends an SMS number and email to the notification settings endpoint.
 */
public class UpdateNotificationsRequest extends ApiRequestTask {
    /**
     * Set by prepareParams and copied into SessionManager only after a 20000 reply.
     */
    public String sms;
    public String email;

    @Override
    public String buildXml() {
        return RequestUtils.buildRequestXml("api_update_user_notifications", this);
    }

    @Override
    public AbstractMap.SimpleEntry parseResult(Document dom) {
        // Unlike the other requests, no status element is checked here.
        NodeList memberList = dom.getElementsByTagName("member");
        String msg_code = "";
        String msg_info = "";

        for (int vc = 0; vc < memberList.getLength(); vc++) {
            Node member = memberList.item(vc);

            if (member.getNodeType() == Node.ELEMENT_NODE) {
                Element memberElement = (Element) member;

                // msg_code must come before msg_info, since the msg_info branch reads whatever
                // code has been seen so far.
                if (memberElement.getAttribute("key").equals("msg_code")) {
                    msg_code = memberElement.getTextContent();

                } else if (memberElement.getAttribute("key").equals("msg_info")) {
                    // On success the session takes the sent values and the info is blanked; code
                    // 20000 followed by info "OK" returns ("20000", "").
                    if (msg_code.equals("20000")) {
                        SessionManager.instance.email = email;
                        SessionManager.instance.sms = sms;
                        msg_info = "";
                        // This break leaves the for loop, so the first msg_info ends parsing and
                        // later members are ignored.
                        break;

                    } else {
                        msg_info = memberElement.getTextContent();
                        break;
                    }
                }
            }
        }

        return new AbstractMap.SimpleEntry<>(msg_code, msg_info);
    }

    @Override
    public void onConnectionError() {

    }

    public UpdateNotificationsRequest(NotificationsUpdateListener callback) {
        super(callback, 2, "/asdbhandler/UserUpdateNotifications.aspx");
    }

    @Override
    public void prepareParams(String... args) {
        // Expects at least two arguments, in the order SMS number, then email.
        sms = args[0];
        email = args[1];
    }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        // The owner must implement NotificationsUpdateListener, or this cast throws
        // ClassCastException.
        NotificationsUpdateListener owner = (NotificationsUpdateListener) ownerRef;
        owner.onNotificationsUpdated(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View view) {

    }
}
