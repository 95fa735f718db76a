/*
 * Fetches the user's saved alerts, rebuilds AppData.userAlerts as AlertConfig objects and returns
 * a code pair that onResult passes to a UserAlertsListener. parseResult clears the shared list,
 * then makes two passes over every member element. An empty msg_code anywhere yields ("20000", "No
 * user alert"), and a 30004 anywhere yields the session-expired pair; both leave the list empty.
 * Only after both checks does it walk the item elements, each carrying its own msg_code, and add
 * one AlertConfig for each item that has a user_alert_id.
 */
package app.alert.api;

import android.view.View;

import app.common.request.util.RequestUtils;
import app.alert.ui.ApiRequestTask;
import app.dialogs.AppData;
import app.model.AlertConfig;

import java.util.AbstractMap;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads the user's alerts into AppData.userAlerts and returns a (msg_code, text) pair.
 */
public class GetUserAlertsRequest extends ApiRequestTask {
    /**
     * owner must implement UserAlertsListener, because onResult casts ownerRef to it.
     */
    public GetUserAlertsRequest(UserAlertsListener owner){
        super(owner, 0, "/asdbhandler/UserGetAlerts.aspx");
    }

    @Override
    public void prepareParams(String[] params) {}

    @Override
    public String buildXml() { return RequestUtils.buildRequestXml("mapi_get_user_alerts", this); }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        ((UserAlertsListener)ownerRef).onUserAlerts(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View callerView) {}
    @Override
    public void onConnectionError() {}

    @Override
    public AbstractMap.SimpleEntry parseResult(Document result) {
        // msgCode and msgInfo live outside the item loop, so an item without its own msg_code is
        // judged by the previous item's code.
        String msgCode = "", msgInfo = "", email, sms, page, userAlertId;
        AbstractMap.SimpleEntry entry = null;

        AppData.getInstance().userAlerts.clear();

        NodeList nodeList = result.getElementsByTagName("member");
        boolean fail = false;
        // getElementsByTagName searches the whole document, so members nested inside items are
        // included in both checks.
        for (int i=0; i<nodeList.getLength(); i++) {
            final Node childNode = nodeList.item(i);
            if(childNode.getNodeType() == Node.ELEMENT_NODE){
                Element elem = (Element) childNode;
                String key = elem.getAttribute("key");
                if(key.equals("msg_code")) {
                    // An empty msg_code counts as "no alerts" and is still reported as success.
                    // Because this pass runs first, it wins over a 30004 elsewhere in the reply.
                    if (elem.getTextContent().equals("")) {
                        fail = true;
                        break;
                    }
                }
            }
        }
        if(fail){
            entry = new AbstractMap.SimpleEntry("20000", "No user alert");
            return entry;
        }

        nodeList = result.getElementsByTagName("member");
        fail = false;
        for (int i=0; i<nodeList.getLength(); i++) {
            final Node childNode = nodeList.item(i);
            if(childNode.getNodeType() == Node.ELEMENT_NODE){
                Element elem = (Element) childNode;
                String key = elem.getAttribute("key");
                if(key.equals("msg_code")) {
                    if (elem.getTextContent().equals("30004")) {
                        fail = true;
                        break;
                    }
                }
            }
        }
        if(fail){
            entry = new AbstractMap.SimpleEntry("30004", "session not found or expired");
            return entry;
        }

        // Items are found at any depth. Each one's fields and criterion lists are reset below, so
        // nothing carries over between alerts.
        nodeList = result.getElementsByTagName("item");
        for (int i=0; i<nodeList.getLength(); i++) {
            final Node childNode = nodeList.item(i);
            ArrayList<Integer> criterionIdList = new ArrayList<>();
            ArrayList<String> inputIdList = new ArrayList<>();
            ArrayList<String> inputList = new ArrayList<>();
            email = sms = userAlertId = page = "";
            String validDate = "";
            boolean activated = false;
            if(childNode.getNodeType() == Node.ELEMENT_NODE){
                NodeList subList = childNode.getChildNodes();
                for (int j=0; j<subList.getLength(); j++) {
                    final Node node = subList.item(j);
                    if(node.getNodeType() == Node.ELEMENT_NODE){
                        Element elem = (Element) node;
                        if(elem.getNodeName().equals("member")){
                            if(elem.getAttribute("key").equals("msg_code")){
                                msgCode = elem.getTextContent();
                            }else if(elem.getAttribute("key").equals("msg_info")){
                                msgInfo = elem.getTextContent();
                            }else if(elem.getAttribute("key").equals("user_alert_id")){
                                userAlertId = elem.getTextContent();
                            }else if(elem.getAttribute("key").equals("page")){
                                page = elem.getTextContent();
                            }else if(elem.getAttribute("key").equals("activated")){
                                // Only the exact text "Y" activates the alert; "y" or "true" give
                                // false.
                                activated = elem.getTextContent().equals("Y");
                            }else if(elem.getAttribute("key").equals("email")){
                                email = elem.getTextContent();
                            }else if(elem.getAttribute("key").equals("sms")){
                                sms = elem.getTextContent();
                            }else if(elem.getAttribute("key").equals("desc") || elem.getAttribute("key").equals("cust_notes") || elem.getAttribute("key").equals("timestamp")){
                                elem.getTextContent();
                            }else if(elem.getAttribute("key").equals("valid_date")){
                                validDate = elem.getTextContent();
                            }
                        }else if(elem.getNodeName().equals("subitem")){
                            // A subitem adds at most one entry to each of the three lists, chosen
                            // by its member keys. Entries of the lists correspond only by their
                            // position in the reply.
                            NodeList integerList = node.getChildNodes();
                            for (int k=0; k<integerList.getLength(); k++) {
                                Node integerNode = integerList.item(k);
                                if(integerNode.getNodeType() == Node.ELEMENT_NODE){
                                    Element integerElement = (Element) integerNode;
                                    if(integerElement.getAttribute("key").equals("criterion_id")){
                                        String criterionId = ((Element) integerNode).getTextContent();
                                        // Non-numeric criterion_id text throws
                                        // NumberFormatException out of parseResult.
                                        criterionIdList.add(Integer.parseInt(criterionId));
                                    } else if(integerElement.getAttribute("key").equals("input_id")){
                                        String inputId = ((Element) integerNode).getTextContent();
                                        inputIdList.add(inputId);
                                    } else if(integerElement.getAttribute("key").equals("input")){
                                        String input = ((Element) integerNode).getTextContent();
                                        inputList.add(input);
                                    }
                                }
                            }
                        }
                    }
                }
                // Checked per item. The first item whose msgCode is not 20000 ends parsing, and
                // earlier items stay in userAlerts. A first item without msg_code returns ("",
                // "").
                if(!msgCode.equals("20000")){
                    entry = new AbstractMap.SimpleEntry(msgCode, msgInfo);
                    return entry;
                }
            }
            // Items without user_alert_id are skipped. inputList is padded with empty strings up
            // to maxCriteria, so 2 inputs with maxCriteria 5 gain 3 blanks. criterionIdList is not
            // padded, and lists already at or over the limit are unchanged.
            if(!userAlertId.equals("")){
                while(inputList.size()<AppData.getInstance().maxCriteria)inputList.add("");
                AlertConfig alertConfig = new AlertConfig(userAlertId,
                        page,
                        criterionIdList,
                        inputList,
                        activated,
                        sms,
                        email,
                        validDate);
                AppData.getInstance().userAlerts.add(alertConfig);
            }
        }

        // Reached when every item passed the code check, including when there were no items. The
        // value is empty because the alerts are in userAlerts.
        entry = new AbstractMap.SimpleEntry("20000", "");

        return entry;
    }
}
