/*
 * Asks the server to create or replace one user alert and passes the outcome, with the list item's
 * view, to a CreateAlertListener. Every setting arrives through the constructor into public
 * fields, so prepareParams ignores its argument. buildXml gives the object to
 * RequestUtils.buildRequestXml as api_create_replace_user_alert. Results go through
 * onResultWithView, and onResult does nothing here.
 */
package app.alert.api;

import android.view.View;

import app.alert.table.AlertListAdapter;
import app.alert.ui.ApiRequestTask;

import app.common.request.util.RequestUtils;

import java.util.AbstractMap;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CreateUserAlertRequest extends ApiRequestTask {
    public String page;
    public String activated;
    public String email;
    public String sms;
    public String customNotes;
    public ArrayList criterionIds;
    public String alertId;

    /**
     * owner is typed as AlertListAdapter, but onResultWithView casts ownerRef to
     * CreateAlertListener, so the adapter passed in must implement that interface. itemView is
     * kept in the inherited view field.
     */
    public CreateUserAlertRequest(AlertListAdapter owner, String page, String activated, String email, String sms, String customNotes, ArrayList criterionIds, String alertId, View itemView){
        super(owner, 0, "/asdbhandler/UserCreateAlert.aspx");
        this.page = page;
        this.activated = activated;
        this.email = email;
        this.sms = sms;
        this.customNotes = customNotes;
        this.criterionIds = criterionIds;
        this.alertId = alertId;
        this.view = itemView;
    }

    @Override
    public void prepareParams(String[] params) {}

    @Override
    public String buildXml() { return RequestUtils.buildRequestXml("api_create_replace_user_alert", this); }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {}

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View callerView) {
        ((CreateAlertListener)ownerRef).onCreateAlertResult(result, callerView);
    }
    @Override
    public void onConnectionError() {}

    @Override
    public AbstractMap.SimpleEntry parseResult(Document result) {
        String msgCode = "", msgInfo = "", alertId = "", date= "";
        AbstractMap.SimpleEntry entry;
        NodeList nodeList = result.getElementsByTagName("member");
        // Reads member elements at any depth. Later duplicates win, and missing keys stay empty.
        for (int i=0; i<nodeList.getLength(); i++) {
            final Node childNode = nodeList.item(i);
            if(childNode.getNodeType() == Node.ELEMENT_NODE){
                Element elem = (Element) childNode;
                String key = elem.getAttribute("key");
                switch(key){
                    case "msg_code" : msgCode = elem.getTextContent(); break;
                    case "msg_info" : msgInfo = elem.getTextContent(); break;
                    case "user_alert_id" : alertId = elem.getTextContent(); break;
                    case "valid_date" : date = elem.getTextContent(); break;
                }
            }
        }
        // On 20000 the value packs the new alert id and valid date with a comma. For example, id
        // "57" and date "D" give "57,D", and an absent date gives "57,". Any other code keeps
        // msg_info.
        if(msgCode.equals("20000")){
            entry = new AbstractMap.SimpleEntry(msgCode, alertId+","+date);
        }else{
            entry = new AbstractMap.SimpleEntry(msgCode, msgInfo);
        }
        return entry;
    }
}
