/*
 * Fetches the user's broker accounts: the constructor empties AppData.brokerAccounts under a lock
 * on that list, buildXml names the api_broker_info_get operation, and onResult forwards a result
 * entry to the owner as a BrokerInfoCallback. parseResult checks the status element, reads
 * msg_code and msg_info, turns each item into a unique ItemTag, and writes the accounts to AppData
 * only when msg_code is 20000.
 */
package app.alert.api;

import android.view.View;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.common.request.util.RequestUtils;
import app.alert.ui.ApiRequestTask;
import app.dialogs.AppData;
import app.model.ItemTag;

/**
 * Fetches the user's broker accounts and stores them in AppData.brokerAccounts when the server reports
 * success.
 */
public class BrokerInfoRequest extends ApiRequestTask {


    public BrokerInfoRequest(BrokerInfoCallback ownerRef) {
        super(ownerRef, 0, "/asdbhandler/Broker_Info_get.aspx");

        // The lock is taken on the list object itself, so code that synchronizes on the same list
        // does not run while it is being emptied.
        synchronized (AppData.getInstance().brokerAccounts) {
            AppData.getInstance().brokerAccounts.clear();
        }
    }



    /**
     * The broker info call takes no caller input, so params are ignored.
     */
    @Override
    public void prepareParams(String[] params) {
        // No additional parameters required
    }

    @Override
    public String buildXml() {
        return RequestUtils.buildRequestXml("api_broker_info_get", this);
    }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {

        ((BrokerInfoCallback) ownerRef).onResult(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View view) {
        // No action needed
    }



    /**
     * Connection failures are absorbed here, and this class sends nothing to the owner in that
     * case.
     */
    @Override
    public void onConnectionError() {
        // No action needed
    }

    /**
     * Parses the broker account list from the server response and stores it in AppData on success.
     *
     * @param rootElement Parsed XML document.
     * @return AbstractMap.SimpleEntry containing the status code and message.
     */
    @Override
    public AbstractMap.SimpleEntry parseResult(Document rootElement) {
        String msgCode = "";
        String msgInfo = "";


        // status
        NodeList statusNodes = rootElement.getElementsByTagName("status");

        // The database status is checked only when the reply has exactly one status element; with
        // zero or several the check is skipped.
        if(statusNodes.getLength()==1)
        {
            Node statusNode = statusNodes.item(0);
            String status ="";
            if(statusNode.getNodeType() == Node.ELEMENT_NODE) {
                Element statusElement = (Element) statusNode;
                status = statusElement.getTextContent();
                // Any status text other than "0" returns a network_error entry at once, before
                // msg_code is read or any account is collected.
                if(!status.equals("0")) {
                    return new AbstractMap.SimpleEntry("network_error", "database connection problem");
                }

            }
        }

        // memberNodes
        NodeList memberNodes = rootElement.getElementsByTagName("member");
        // getElementsByTagName also finds the member elements nested inside items, but their keys
        // are not msg_code or msg_info, so they never change the status values.
        for (int i = 0; i < memberNodes.getLength(); i++) {
            Node node = memberNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String key = element.getAttribute("key");
                switch (key) {
                    case "msg_code":
                        msgCode = element.getTextContent();
                        break;
                    case "msg_info":
                        msgInfo = element.getTextContent();
                        break;
                }
            }
        }
        NodeList itemNodes = rootElement.getElementsByTagName("item");
        List<ItemTag> tempList = new ArrayList<>();

        for (int i = 0; i < itemNodes.getLength(); i++) {
            Node node = itemNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                NodeList childNodes = element.getChildNodes();
                String tradeBrokerId="";
                String tradeAccountId="";
                String userBinfoId = "";
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node childNode = childNodes.item(j);
                    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element childElement = (Element) childNode;
                        // Only member children that sit directly under the item are read; any
                        // deeper ones are not visited.
                        if (childElement.getNodeName().equals("member")) {
                            String key = childElement.getAttribute("key");
                            switch (key) {
                                case "trade_broker_id":
                                    tradeBrokerId = childElement.getTextContent();
                                    break;
                                case "trade_account_id":
                                    tradeAccountId = childElement.getTextContent();
                                    break;
                                case "user_binfo_id":
                                    userBinfoId = childElement.getTextContent();
                                    break;
                            }
                        }
                    }
                }
                // An item needs a non-empty broker id and account id to be kept, while
                // user_binfo_id may be empty.
                if((tradeBrokerId!=null && !tradeBrokerId.isEmpty()) && (tradeAccountId!=null && !tradeAccountId.isEmpty())) {
                    ItemTag itemTag = new ItemTag(tradeBrokerId,tradeAccountId,userBinfoId);
                    // List.contains compares with ItemTag.equals, so an item equal to one already
                    // collected is dropped and the first one seen is kept.
                    if(!tempList.contains(itemTag)) {
                        tempList.add(itemTag);
                    }
                }
            }

        }
        // Only on 20000 is the list replaced, clearing first so the result holds exactly this
        // reply's accounts; on any other code brokerAccounts is not touched here. A reply with no
        // msg_code member gives ("", msgInfo).
        if (msgCode.equals("20000")) {
            AppData.getInstance().brokerAccounts.clear();
            AppData.getInstance().brokerAccounts.addAll(tempList);

            return new AbstractMap.SimpleEntry(msgCode,"" );
        }else{
            return new AbstractMap.SimpleEntry(msgCode,msgInfo);
        }
    }
}
