/*
 * Fetches one-time-password broker messages and loads them into the shared AppData lists. The
 * constructor empties cachedItems and pendingItems, so each request starts from empty lists.
 * parseResult first reads the status from the member elements, and returns early on any status
 * other than "20000" or on an empty result. Otherwise it gathers every item element into local
 * lists and merges them into the shared lists only after the whole document has been read.
 * onResult hands the final pair to the owning listener.
 */
package app.alert.api;

import android.view.View;

import app.alert.ui.ApiRequestTask;
import app.dialogs.AppData;
import app.model.BrokerAlert;
import app.model.ItemTriple;
import app.common.request.util.RequestUtils;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OtpMessageRequest extends ApiRequestTask {
    @Override
    public String buildXml() {

        return RequestUtils.buildRequestXml("api_get_otp_message", this);
    }

    @Override
    public void onResultWithView(SimpleEntry result, View view) {

    }

    @Override
    public SimpleEntry parseResult(Document document) {
        // getElementsByTagName returns every member descendant in document order, including any
        // nested inside item elements. Status and message stay empty strings if none match.
        NodeList memberNode = document.getElementsByTagName("member");
        String status = "";
        String statusMsg = "";
        if (memberNode.getLength()!=0) {
            // stop scanning as soon as a success code is found
            memberLoop:
            for (int i= 0; i<memberNode.getLength(); i++) {
                Node nNode = memberNode.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    String key = eElement.getAttribute("key");
                    switch (key) {
                        case "msg_code":
                            status = eElement.getTextContent();
                            // Leaving the loop on success means a msg_info that follows the code
                            // is never read. For example, members msg_code "20000" then msg_info
                            // "OK" yield ("20000", "").
                            if (status.equals("20000")) {
                                break memberLoop;
                            }
                            break;
                        case "msg_info":
                            statusMsg = eElement.getTextContent();
                            break;
                    }
                }
            }
        }
        SimpleEntry result = new SimpleEntry<>(status, statusMsg);
        // Any other code is returned unchanged with its message, and no items are parsed. This
        // includes the empty string left when no msg_code exists.
        if (!result.getKey().equals("20000")) {
            return  result;
        }

        // An empty result still counts as success and is reported with a fixed message.
        if (RequestUtils.isEmptyResult(document)) {
            return new SimpleEntry<>("20000", "No broker alert");
        }
        NodeList nodeList = document.getElementsByTagName("item");
        if (nodeList.getLength()!=0) {
            ArrayList<ItemTriple> cachedList = new ArrayList<>();
            ArrayList<BrokerAlert> pendingList = new ArrayList<>();
            for (int i= 0; i<nodeList.getLength(); i++) {
                Node nNode = nodeList.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    NodeList children = eElement.getChildNodes();
                    // Every field defaults to the empty string, so a missing member leaves that
                    // value as "".
                    String otpId = "", brokerId = "", message = "", otpType = "", eng = "",
                            msgTime = "", chi = "", schi = "";
                    for (int j=0; j<children.getLength(); j++) {
                        Node cNode = children.item(j);
                        if (cNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element cElement = (Element) cNode;
                            // Only direct member children are read, and keys not listed below are
                            // ignored.
                            if (cElement.getNodeName().equals("member")) {
                                String val = cElement.getTextContent();
                                String key = cElement.getAttribute("key");
                                switch (key) {
                                    case "otp_id":
                                        otpId = val;
                                        break;
                                    case "trade_broker_id":
                                        brokerId = val;
                                        break;
                                    case "message":
                                        message = val;
                                        break;
                                    case "otp_type":
                                        otpType = val;
                                        break;
                                    case "msg_time":
                                        msgTime = val;
                                        break;
                                    case "otp_eng":
                                        eng = val;
                                        break;
                                    case "otp_chi":
                                        chi = val;
                                        break;
                                    case "otp_schi":
                                        schi = val;
                                        break;
                                }
                            }
                        }
                    }
                    // Items lacking an otp_id or trade_broker_id are skipped from both lists.
                    if (!otpId.equals("") && !brokerId.equals("")) {
                        ItemTriple tri = new ItemTriple(otpId, brokerId, otpType, msgTime, message);
                        cachedList.add(tri);
                        BrokerAlert item = new BrokerAlert(otpType, eng, chi, schi);
                        pendingList.add(item);
                    }
                }
            }
            // cachedItems keeps duplicates, while pendingItems adds an alert only if contains
            // finds no equal one already there. So two items with equal alert values give two
            // cached entries but one pending entry.
            AppData.getInstance().cachedItems.addAll(cachedList);
            for (BrokerAlert item: pendingList) {
                if (!AppData.getInstance().pendingItems.contains(item)) {
                    AppData.getInstance().pendingItems.add(item);
                }
            }
            return new SimpleEntry<>("20000", "");
        } else {
            // Reached on a success code with a non-empty result that has no item elements.
            return new SimpleEntry<>("network_error", "UNKNOWN");
        }

    }

    /**
     * A connection error triggers no callback from this class.
     */
    @Override
    public void onConnectionError() {

    }

    @Override
    public void onResult(SimpleEntry result) {
        ((AddResultListener) ownerRef).onResult(result);
    }

    @Override
    public void prepareParams(String[] params) {

    }
    /**
     * Clearing the shared lists here, before any parsing, keeps results from an earlier request
     * from mixing with this one.
     */
    public OtpMessageRequest(AddResultListener listener) {
        super(listener, 0, "/asdbhandler/UserGetOTPMessage.aspx");
        AppData.getInstance().cachedItems.clear();
        AppData.getInstance().pendingItems.clear();
    }
}
