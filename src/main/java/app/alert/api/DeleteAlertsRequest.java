/*
 * Asks the server to delete one user alert and routes the outcome back to the list row that asked.
 * prepareParams stores the alert id, and parseResult extracts msg_code and msg_info.
 * onResultWithView hands the pair plus the row view to the ViewResultCallback owner, while
 * onResult does nothing.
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
 * Deletes a user alert by its id. The result reaches the owner only through onResultWithView,
 * together with the row view.
 */
public class DeleteAlertsRequest extends ApiRequestTask {
    public String alertId;

    public DeleteAlertsRequest(ViewResultCallback owner, View itemView){
        super(owner, 1, "/asdbhandler/UserDeleteAlert.aspx");
        // Kept so the result can be routed back to the row that made the request.
        this.view = itemView;
    }

    @Override
    public void prepareParams(String[] params) {
        // The first parameter is the alert id; an empty array throws.
        alertId = params[0];
    }

    @Override
    public String buildXml() { return RequestUtils.buildRequestXml("api_delete_user_alert", this); }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {}

    /**
     * The owner must implement ViewResultCallback, or this cast throws ClassCastException.
     */
    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View callerView) {
        ((ViewResultCallback)ownerRef).onResultWithView(result, callerView);
    }
    @Override
    public void onConnectionError() {}

    @Override
    public AbstractMap.SimpleEntry parseResult(Document result) {
        String msgCode = "", msgInfo = "";
        NodeList nodeList = result.getElementsByTagName("member");
        for (int i=0; i<nodeList.getLength(); i++) {
            final Node childNode = nodeList.item(i);
            if(childNode.getNodeType() == Node.ELEMENT_NODE){
                Element elem = (Element) childNode;
                String key = elem.getAttribute("key");
                switch(key){
                    case "msg_code" : msgCode = elem.getTextContent(); break;
                    case "msg_info" : msgInfo = elem.getTextContent(); break;
                }
            }
        }
        // Code 20000 clears the message. Any other code, or an empty code when msg_code is absent,
        // carries msg_info through unchanged.
        return new AbstractMap.SimpleEntry(msgCode, msgCode.equals("20000") ? "" : msgInfo);
    }
}
