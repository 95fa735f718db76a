/*
 * Sends the update-app-token operation and reports the server's code and message to an
 * UpdateTokenCallback owner. It takes no arguments, so prepareParams sets nothing for buildXml.
 * parseResult reduces the reply to a code/message pair, and onResult casts the owner to its
 * interface to deliver it.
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
 * Binds the account to this device: sends the push token and the app language, which every request
 * carries, and reports the outcome to an UpdateTokenCallback.
 */
public class UpdateAppTokenRequest extends ApiRequestTask {

    public UpdateAppTokenRequest(UpdateTokenCallback owner){
        super(owner, 0, "/asdbhandler/UserUpdateAppToken.aspx");
    }

    @Override
    public void prepareParams(String[] params) {}

    @Override
    public String buildXml() { return RequestUtils.buildRequestXml("api_update_app_token", this); }

    /**
     * The owner must implement UpdateTokenCallback, or this cast throws ClassCastException.
     */
    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        ((UpdateTokenCallback)ownerRef).onUpdateTokenResult(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View callerView) {}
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
        // On 20000 the message is blanked; otherwise msg_info passes through. A missing msg_code
        // leaves the code as an empty string.
        return new AbstractMap.SimpleEntry(msgCode, msgCode.equals("20000") ? "" : msgInfo);
    }
}
