/*
 * Requests the user's triggered alerts, passes the outcome to a HitAlertListener and stores the
 * details in the shared AppData.hitAlerts. The constructor empties that list before the request is
 * sent. parseResult first settles a status code from the member elements. Only code 20000 goes on
 * to the empty-result check and then to the item elements, where direct member children fill a
 * group's fields and each subitem child becomes one ContactRecord. Groups and rules are filtered
 * on required fields before the new list is swapped in.
 */
package app.alert.api;

import android.os.Build;
import android.text.Html;
import android.view.View;

import app.common.request.util.RequestUtils;
import app.alert.ui.ApiRequestTask;
import app.dialogs.AppData;
import app.model.ContactRecord;
import app.model.NotificationGroup;

import java.util.AbstractMap;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches hit alert details. When the response carries items under code 20000, it replaces
 * AppData.hitAlerts with the parsed NotificationGroups.
 */
public class GetHitAlertDetailsRequest extends ApiRequestTask {

    public GetHitAlertDetailsRequest(HitAlertListener owner){
        super(owner, 0, "/asdbhandler/UserGetHitAlertDetails.aspx");
        // Clearing here means the list is empty while the request is pending. It stays empty if
        // the reply is an error, is empty, or has no item elements.
        AppData.getInstance().hitAlerts.clear();
    }

    @Override
    public void prepareParams(String[] params) {}

    @Override
    public String buildXml() { return RequestUtils.buildRequestXml("mapi_get_hit_alert_details", this); }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        ((HitAlertListener)ownerRef).onHitAlertDetails(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View callerView) {}
    @Override
    public void onConnectionError() {}

    @Override
    public AbstractMap.SimpleEntry parseResult(Document result) {
        // Read once so each alert text below picks the matching Html.fromHtml overload.
        int currentapiVersion = Build.VERSION.SDK_INT;
        String msgCode = "";
        String msgInfo = "";
        AbstractMap.SimpleEntry entry = null;

        NodeList nodeList = result.getElementsByTagName("member");
        if(nodeList.getLength() != 0){
            // Members are scanned in document order, and the loop stops as soon as msg_code reads
            // 20000, so a msg_info placed after that member is not picked up. With any other code
            // the loop runs to the end, and the last msg_code and msg_info seen win.
            for (int i=0; i<nodeList.getLength(); i++) {

                final Node childNode = nodeList.item(i);
                if(childNode.getNodeType() == Node.ELEMENT_NODE){
                    Element elem = (Element) childNode;
                    String key = elem.getAttribute("key");
                    switch(key){
                        case "msg_code": msgCode = elem.getTextContent(); break;
                        case "msg_info": msgInfo = elem.getTextContent(); break;
                    }
                    if(msgCode.equals("20000")){
                        entry = new AbstractMap.SimpleEntry(msgCode, msgInfo);
                        break;
                    }
                }
            }
        }
        // When no 20000 was found, the pair holds the last values read, or two empty strings when
        // there are no member elements.
        if(entry == null){
            entry = new AbstractMap.SimpleEntry(msgCode, msgInfo);
        }

        // Codes other than 20000 are returned unchanged, without touching hitAlerts.
        if(entry.getKey().equals("20000")){
            // An empty result still reports code 20000, with "No hit alert", and hitAlerts
            // stays empty.
            if(RequestUtils.isEmptyResult(result)){
                entry = new AbstractMap.SimpleEntry("20000", "No hit alert");

                return entry;
            }
            nodeList = result.getElementsByTagName("item");
            // A 20000 reply that isEmptyResult does not flag but that holds no item elements is
            // reported as ("network_error", "UNKNOWN").
            if(nodeList.getLength() != 0){
                ArrayList<NotificationGroup> items = new ArrayList<>();
                for (int i=0; i<nodeList.getLength(); i++) {
                    final Node childNode = nodeList.item(i);
                    if(childNode.getNodeType() == Node.ELEMENT_NODE){
                        // Only direct children of the item are read. Member children set the
                        // group's fields, and each subitem child describes one rule.
                        NodeList subList = childNode.getChildNodes();
                        String monitorEng = "";
                        String monitorChi = "";
                        String alertTime = "";
                        String page = "";
                        String monitorSchi = "";
                        ArrayList<ContactRecord> ruleList = new ArrayList<>();
                        for (int j=0; j<subList.getLength(); j++) {
                            final Node node = subList.item(j);
                            if(node.getNodeType() == Node.ELEMENT_NODE){
                                Element elem = (Element) node;
                                if(elem.getNodeName().equals("member")){
                                    switch(elem.getAttribute("key")){
                                        case "monitor_eng" : monitorEng =  elem.getTextContent(); break;
                                        case "monitor_chi" : monitorChi =  elem.getTextContent(); break;
                                        case "monitor_schi" : monitorSchi =  elem.getTextContent(); break;
                                        case "alert_time" : alertTime =  elem.getTextContent(); break;
                                        case "page" : page =  elem.getTextContent(); break;
                                        case "desc": {
                                            elem.getTextContent();
                                            break;
                                        }
                                    }
                                }else if(elem.getNodeName().equals("subitem")){
                                    // Reset for each subitem, so a key missing from one rule gives
                                    // "" or 0 rather than the previous rule's value.
                                    String engText = "";
                                    String chiText = "";
                                    String schiText = "";
                                    int criterionId = 0;
                                    String inputId = "";
                                    String input = "";
                                    NodeList ruleSubList = node.getChildNodes();
                                    for (int k=0; k<ruleSubList.getLength(); k++) {
                                        Node ruleSubNode = ruleSubList.item(k);
                                        if(ruleSubNode.getNodeType() == Node.ELEMENT_NODE) {
                                            Element finalElem = (Element) ruleSubNode;
                                            String key = finalElem.getAttribute("key");
                                            switch(key){
                                                // Non-numeric criterion_id text throws
                                                // NumberFormatException out of parseResult.
                                                case "criterion_id" : criterionId =  Integer.parseInt(finalElem.getTextContent()); break;
                                                case "input_id" : inputId = finalElem.getTextContent(); break;
                                                case "input" : input = finalElem.getTextContent(); break;
                                                case "alert_eng" : engText =  finalElem.getTextContent();
                                                    // Alert texts arrive as HTML and are reduced to
                                                    // plain text. Below Android N only the one-argument
                                                    // fromHtml exists.
                                                    engText = currentapiVersion<Build.VERSION_CODES.N ? Html.fromHtml(engText).toString()
                                                            : Html.fromHtml(engText, Html.FROM_HTML_MODE_LEGACY).toString(); break;
                                                case "alert_chi" : chiText =  finalElem.getTextContent();
                                                    chiText = currentapiVersion<Build.VERSION_CODES.N ? Html.fromHtml(chiText).toString()
                                                            : Html.fromHtml(chiText, Html.FROM_HTML_MODE_LEGACY).toString(); break;
                                                case "alert_schi" : schiText =  finalElem.getTextContent();
                                                    schiText = currentapiVersion<Build.VERSION_CODES.N ? Html.fromHtml(schiText).toString()
                                                            : Html.fromHtml(schiText, Html.FROM_HTML_MODE_LEGACY).toString(); break;
                                            }
                                        }
                                    }
                                    // A rule without English text is dropped, even when the
                                    // Chinese texts are set.
                                    if(!engText.equals("")){
                                        ruleList.add(new ContactRecord(criterionId, engText, chiText, schiText, inputId, input));
                                    }
                                }
                            }
                        }
                        // A group without a page is dropped along with its rules.
                        if(!page.equals("")){
                            items.add(new NotificationGroup(page, monitorChi, monitorSchi, monitorEng, ruleList, alertTime));
                        }
                    }
                }
                // A new list object replaces the field, so a reference to hitAlerts taken before
                // this point does not see these items.
                AppData.getInstance().hitAlerts = new ArrayList<>(items);
                // Success returns an empty message, and the groups are reachable only through
                // hitAlerts.
                entry = new AbstractMap.SimpleEntry("20000", "");
            }else{
                entry = new AbstractMap.SimpleEntry("network_error", "UNKNOWN");
            }
        }

        return entry;
    }

}
