/*
 * Downloads the user's broker list and publishes it to AppData.infoItems. Each entry carries a
 * broker id, an expiry flag, company names in three languages and icon URLs. The constructor
 * empties infoItems under its lock. parseResult builds an ImageItem for every item with a broker
 * id and, only on code 20000, refills infoItems under the same lock. onResult passes the
 * code/message pair to the BrokerListCallback owner, so from construction until a successful parse
 * this task leaves infoItems empty.
 */
package app.alert.api;

import android.view.View;

import app.alert.ui.ApiRequestTask;
import app.dialogs.AppData;
import app.model.ImageItem;
import app.common.request.util.RequestUtils;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//<!-- 經紀商資料的各種圖示及名稱的網址列表 -->
public class UserBrokerListRequest extends ApiRequestTask {
    @Override
    public String buildXml() {

        // The operation name is the only input; prepareParams sets nothing on this task.
        return RequestUtils.buildRequestXml("api_user_get_broker_list", this);
    }

    @Override
    public void onResultWithView(SimpleEntry result, View view) {

    }

    /**
     * Parses the broker list and, on success only, replaces AppData.infoItems with every item that
     * has a broker id.
     */
    @Override
    public SimpleEntry parseResult(Document document) {
        // Every status element in the document counts, not only one at the top level.
        NodeList statusNode = document.getElementsByTagName("status");
        // The database check runs only when there is exactly one status element. Any other count
        // skips it, and any text other than "0" ends parsing as a network error.
        if (statusNode.getLength()==1) {
            Node nNode = statusNode.item(0);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                String statusText = eElement.getTextContent();
                if (!statusText.equals("0")) {
                    return new SimpleEntry<>("network_error", "database connection problem");
                }
            }
        }
        String status = "";
        String statusMsg = "";
        NodeList memberNode = document.getElementsByTagName("member");
        // Every member in the document is scanned, including those nested in items, and a later
        // msg_code or msg_info overwrites an earlier one.
        for (int i= 0; i<memberNode.getLength(); i++) {
            Node nNode = memberNode.item(i);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                String key = eElement.getAttribute("key");
                switch (key) {
                    case "msg_code":
                        status = eElement.getTextContent();
                        break;
                    case "msg_info":
                        statusMsg = eElement.getTextContent();
                        break;
                }
            }
        }

        // Items are matched at any depth. Each item's fields are reset before its children are
        // read, so no value carries over from the previous item.
        NodeList nodeList = document.getElementsByTagName("item");
        ArrayList<ImageItem> results = new ArrayList<>();
        for (int i= 0; i<nodeList.getLength(); i++) {
            Node nNode = nodeList.item(i);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                NodeList children = eElement.getChildNodes();
                String brokerId = "";
                String isExpired = "";
                String companyEn = "";
                String companyTc = "";
                String companySc = "";
                String iconUrl = "";
                String iconSmall = "";
                String iconLargeEn = "";
                String iconLargeTc = "";
                String iconLargeSc = "";
                // Only member children are read, and unrecognised keys are ignored. Missing keys
                // leave their field as an empty string.
                for (int j=0; j<children.getLength(); j++) {
                    Node cNode = children.item(j);
                    if (cNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element cElement = (Element) cNode;
                        if (cElement.getNodeName().equals("member")) {
                            String val = cElement.getTextContent();
                            // Keys are compared exactly and case-sensitively, as the server spells
                            // them, for example Is_Expired and IconSmall.
                            String key = cElement.getAttribute("key");
                            if (key.equals("trade_broker_id")) {
                                brokerId = val;
                            } else if (key.equals("Is_Expired")) {
                                isExpired = val;
                            } else if (key.equals("Company_EN")) {
                                companyEn = val;
                            } else if (key.equals("Company_TC")) {
                                companyTc = val;
                            } else if (key.equals("Company_SC")) {
                                companySc = val;
                            } else if (key.equals("Icon_URL")) {
                                iconUrl = val;
                            } else if (key.equals("IconSmall")) {
                                iconSmall = val;
                            } else if (key.equals("IconLarge_EN")) {
                                iconLargeEn = val;
                            } else if (key.equals("IconLarge_TC")) {
                                iconLargeTc = val;
                            } else if (key.equals("IconLarge_SC")) {
                                iconLargeSc = val;
                            }
                        }
                    }
                }
                // Items without trade_broker_id are never added to the results.
                if (brokerId!=null && !brokerId.isEmpty()) {
                    // Arguments follow a fixed order: id, expiry flag, three company names, icon
                    // URL, small icon, then three large icons. Swapping any two would mislabel the
                    // fields.
                    ImageItem item = new ImageItem(brokerId, isExpired, companyEn, companyTc,
                            companySc, iconUrl, iconSmall, iconLargeEn, iconLargeTc, iconLargeSc);
                    results.add(item);
                }
            }
        }
        // The clear and addAll run under the same lock the constructor uses, so readers that also
        // lock infoItems never see a half-filled list.
        if (status.equals("20000")) {
            // The list is replaced as a whole, so a broker missing from this reply disappears from
            // infoItems.
            synchronized (AppData.getInstance().infoItems) {
                AppData.getInstance().infoItems.clear();
                AppData.getInstance().infoItems.addAll(results);
            }
            // Success returns an empty message, as the other requests in this package do.
            return new SimpleEntry<>(status, "");
        }
        // On failure, infoItems is left untouched and the raw code and message are returned. The
        // code is empty if no msg_code was present.
        return new SimpleEntry<>(status, statusMsg);
    }

    /**
     * Makes no change to infoItems when the connection fails, so the list stays as this task's
     * constructor left it.
     */
    @Override
    public void onConnectionError() {

    }

    /**
     * The owner passed to the constructor must implement BrokerListCallback, or this cast throws
     * ClassCastException.
     */
    @Override
    public void onResult(SimpleEntry result) {
        ((BrokerListCallback) ownerRef).onBrokerListResult(result);
    }

    @Override
    public void prepareParams(String[] params) {

    }

    /**
     * Clears infoItems under its lock so that stale brokers are gone even if the request later
     * fails.
     */
    public UserBrokerListRequest(BrokerListCallback listener) {
        // The clear happens when the task is created, not when it is sent, so merely constructing
        // one already empties infoItems.
        super(listener, 0, "/asdbhandler/UserGetBrokerList.aspx");
        synchronized (AppData.getInstance().infoItems) {
            AppData.getInstance().infoItems.clear();
        }
    }
}
