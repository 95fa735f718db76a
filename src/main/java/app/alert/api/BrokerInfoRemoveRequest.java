/*
 * Sends a broker info removal request and reports the reply to a BrokerInfoRemoveListener.
 * prepareParams copies three positional values into the public fields, and buildXml hands the
 * whole object to RequestUtils.buildRequestXml under the name api_broker_info_remove. parseResult
 * reduces the reply to a (msg_code, msg_info) pair, and onResult passes its pair to the owner cast
 * to the listener interface.
 */
package app.alert.api;

import android.view.View;

import app.common.request.util.RequestUtils;
import app.alert.ui.ApiRequestTask;

import java.util.AbstractMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Removes a broker info entry by userBinfoId, sending it with brokerId and accountId.
 */
public class BrokerInfoRemoveRequest extends ApiRequestTask {
    public String brokerId;
    public String accountId;
    public String userBinfoId;

    public BrokerInfoRemoveRequest(BrokerInfoRemoveListener caller){
        super(caller, 3, "/asdbhandler/Broker_Info_remove.aspx");
    }

    @Override
    public void prepareParams(String[] params) {
        // Expects brokerId, accountId and userBinfoId in that order; an array shorter than three
        // throws ArrayIndexOutOfBoundsException.
        brokerId = params[0];
        accountId = params[1];
        userBinfoId = params[2];
    }

    @Override
    public String buildXml() { return RequestUtils.buildRequestXml("api_broker_info_remove", this); }

    /**
     * ownerRef must implement BrokerInfoRemoveListener, or the cast throws ClassCastException.
     */
    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        ((BrokerInfoRemoveListener)ownerRef).onBrokerInfoRemoved(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View callerView) {}

    @Override
    public AbstractMap.SimpleEntry parseResult(Document document) {
        String msgCode, msgInfo;
        // getElementsByTagName finds member elements at any depth. A repeated key overwrites the
        // earlier value, and a missing key leaves an empty string.
        NodeList nodeList = document.getElementsByTagName("member");
        msgInfo = "";
        msgCode = "";
        for (int i=0; i<nodeList.getLength(); i++) {
            final Node childNode = nodeList.item(i);
            if(childNode.getNodeType() == Node.ELEMENT_NODE){
                Element elem = (Element) childNode;
                String key = elem.getAttribute("key");
                switch(key){
                    case "msg_code": msgCode = elem.getTextContent(); break;
                    case "msg_info" : msgInfo = elem.getTextContent(); break;
                    case "user_binfo_id" : elem.getTextContent(); break;
                }
            }
        }

        return new AbstractMap.SimpleEntry(msgCode, msgInfo);
    }
    @Override
    public void onConnectionError() {}

}
