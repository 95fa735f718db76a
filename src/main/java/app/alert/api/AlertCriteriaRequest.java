/*
 * Fetches the alert criteria definitions from the server and turns the XML reply into lookup
 * tables kept in the shared AppData singleton. The constructor empties the AppData collections
 * that parseResult refills, buildXml names the mapi_get_alerts_criteria operation, and onResult
 * hands a result entry to the owner as an OtpCallback. parseResult first checks the status
 * members, then builds local id maps for conditions, condition sets, input sets and page type
 * sets. It stores inputs, sectors, page types and categories in AppData, and finally resolves each
 * criterion against those maps into a CriterionEntry. The sections run in a fixed order because
 * later sections look up what earlier ones stored.
 */
package app.alert.api;

import android.os.Build;
import android.text.Html;
import android.view.View;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.common.request.util.RequestUtils;
import app.alert.ui.ApiRequestTask;
import app.dialogs.AppData;
import app.model.CriterionEntry;
import app.model.ItemEntry;

/**
 * Request task for the alert criteria call; its owner must implement OtpCallback, because onResult
 * casts ownerRef to that type.
 */
public class AlertCriteriaRequest extends ApiRequestTask {

    /**
     * Creates the alert criteria request and clears the cached criteria data.
     */
    public AlertCriteriaRequest(OtpCallback ownerRef) {
        super(ownerRef, 0, "/asdbhandler/UserGetAlertFields.aspx");


        // parseResult only adds to criteria and only puts into these maps, so emptying them here
        // stops entries from an earlier response from surviving next to the new ones.
        AppData.getInstance().criteria.clear();
        AppData.getInstance().itemsByType.clear();
        AppData.getInstance().inputNames.clear();
        AppData.getInstance().itemsById.clear();

    }



    /**
     * The criteria call takes no caller input, so any params passed in are ignored.
     */
    @Override
    public void prepareParams(String[] params) {
        // No additional parameters required
    }

    @Override
    public String buildXml() {
        // The request body is built by RequestUtils from this operation name and this task.
        return RequestUtils.buildRequestXml("mapi_get_alerts_criteria", this);
    }

    /**
     * Notifies the callback with the request result.
     *
     * @param result AbstractMap.SimpleEntry containing the result.
     */
    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        ((OtpCallback) ownerRef).onAlertCriteriaResult(result);
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View view) {
        // No action needed
    }

    /**
     * A connection failure is absorbed here, so this class sends nothing to the owner in that
     * case.
     */
    @Override
    public void onConnectionError() {
        // No action needed
    }

    /**
     * Parses the server response, stores the alert criteria data in AppData
     * and returns the status code and message.
     *
     * @param rootElement Parsed XML document.
     * @return AbstractMap.SimpleEntry containing the status code and message.
     */
    @Override
    public AbstractMap.SimpleEntry parseResult(Document rootElement) {

        // Both start empty, so a reply with member elements but no msg_code member fails the
        // success check below and returns ("", msgInfo).
        String msgCode = "";
        String msgInfo = "";

        // parse response code
        NodeList memberNodes = rootElement.getElementsByTagName("member");

        // The status check only runs when the reply has member elements; a reply with none skips
        // it and is parsed as if it had succeeded.
        if(memberNodes.getLength()!=0) {
            for (int i = 0; i < memberNodes.getLength(); i++) {
                Node node = memberNodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    // getElementsByTagName searches the whole document, so any member element
                    // counts, and keys other than msg_code and msg_info are ignored.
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

            // Any code other than 20000, for example 40001, returns (code, msg_info) at once,
            // before any AppData collection is written, so the caches stay as the constructor left
            // them.
            if (!msgCode.equals("20000")) {
                return new AbstractMap.SimpleEntry(msgCode, msgInfo);
            }
        }

        //parse cond

        HashMap<Integer,String> condNames = new HashMap<Integer,String>();
        // Builds condNames, mapping each cond_id to its xml_name; criteria later resolve their
        // condition text through this map.
        NodeList condNodes = rootElement.getElementsByTagName("cond");
        for (int i = 0; i < condNodes.getLength(); i++) {
            Node node = condNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element alertCondElement = (Element) node;
                String xmlName = "";
                // A cond without a cond_id child is stored under id 0, and one without xml_name
                // maps to an empty string.
                int condId = 0;

                for (int j = 0; j < alertCondElement.getChildNodes().getLength(); j++) {
                    Node childTag = alertCondElement.getChildNodes().item(j);
                    if (childTag.getNodeType() == Node.ELEMENT_NODE) {
                        Element childTagElement = (Element) childTag;
                        switch (childTagElement.getNodeName()) {
                            case "cond_id":
                                // Integer.parseInt throws NumberFormatException on non-numeric or
                                // blank text, and nothing in this method catches it, so it
                                // propagates out of parseResult.
                                condId = Integer.parseInt(childTagElement.getTextContent());
                                break;
                            case "xml_name":
                                xmlName = childTagElement.getTextContent();

                                break;
                        }
                    }
                }
                // A repeated cond_id replaces the earlier name, so the last one in document order
                // wins.
                condNames.put(condId,xmlName);
            }
        }
        // parse cond_set
        HashMap<Integer,Integer> condSetCondId = new HashMap<Integer,Integer>();
        // Builds condSetCondId, mapping each condition set id to a single condition id; if a set
        // lists several cond_id children, the last one is kept.
        NodeList condSetNodes = rootElement.getElementsByTagName("cond_set");
        for (int i = 0; i < condSetNodes.getLength(); i++) {
            Node node = condSetNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element alertCondSetElement = (Element) node;
                int condSetId = 0;
                int condId = 0;
                for (int j = 0; j < alertCondSetElement.getChildNodes().getLength(); j++) {
                    Node childTag = alertCondSetElement.getChildNodes().item(j);
                    if (childTag.getNodeType() == Node.ELEMENT_NODE) {
                        Element childTagElement = (Element) childTag;
                        switch (childTagElement.getNodeName()) {
                            case "cond_set_id":
                                condSetId = Integer.parseInt(childTagElement.getTextContent());
                                break;
                            case "cond_id":
                                condId = Integer.parseInt(childTagElement.getTextContent());

                                break;
                        }
                    }
                }
                // Example: cond_set_id 7 with cond_id 3, and a cond with id 3 and xml_name "abc",
                // later lets a criterion that has cond_set_id 7 resolve to "abc".
                condSetCondId.put(condSetId,condId);
            }
        }
        // parse input
        NodeList inputNodes = rootElement.getElementsByTagName("input");
        for (int i = 0; i < inputNodes.getLength(); i++) {
            Node node = inputNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element inputElement = (Element) node;
                String xmlName = "";
                int inputId = 0;
                for (int j = 0; j < inputElement.getChildNodes().getLength(); j++) {
                    Node childTag = inputElement.getChildNodes().item(j);
                    if (childTag.getNodeType() == Node.ELEMENT_NODE) {
                        Element childTagElement = (Element) childTag;
                        switch (childTagElement.getNodeName()) {
                            case "input_id":
                                inputId = Integer.parseInt(childTagElement.getTextContent());
                                break;
                            case "xml_name":
                                xmlName = childTagElement.getTextContent();

                                break;
                        }
                    }
                }
                // Must run before input_set, which looks up input names in inputNames.
                AppData.getInstance().inputNames.put(inputId,xmlName);
            }
        }
        //parse input_set
        HashMap<Integer,ArrayList> inputSet = new HashMap<Integer,ArrayList>();
        // Builds inputSet, mapping each input_set_id to an ordered list of (input id, input name)
        // pairs, keeping the order of the input_id children.
        NodeList inputSetNodes = rootElement.getElementsByTagName("input_set");
        for (int i = 0; i < inputSetNodes.getLength(); i++) {
            Node node = inputSetNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element inputSetElement = (Element) node;
                int inputSetId = 0;
                // A fresh list per input_set element, so sets never share a list object.
                ArrayList<AbstractMap.SimpleEntry> arrayInputSet = new ArrayList<AbstractMap.SimpleEntry>();
                for (int j = 0; j < inputSetElement.getChildNodes().getLength(); j++) {
                    Node childTag = inputSetElement.getChildNodes().item(j);
                    if (childTag.getNodeType() == Node.ELEMENT_NODE) {
                        Element childTagElement = (Element) childTag;
                        switch (childTagElement.getNodeName()) {
                            case "input_set_id":
                                inputSetId = Integer.parseInt(childTagElement.getTextContent());
                                break;
                            case "input_id":
                                // The name comes from inputNames, filled in the input section
                                // above; for input_id 5 whose input has xml_name "abc", the pair
                                // added is (5, "abc").
                                arrayInputSet.add(
                                        new AbstractMap.SimpleEntry(Integer.parseInt(childTagElement.getTextContent()), AppData.getInstance().inputNames.get(Integer.parseInt(childTagElement.getTextContent())))

                                );

                                break;
                        }
                    }
                }
                // A set without input_set_id is stored under 0, and a repeated id replaces the
                // earlier list.
                inputSet.put(inputSetId,arrayInputSet);
            }
        }
        // parse page_type_set
        HashMap<Integer,HashSet> pageTypeSet = new HashMap<Integer,HashSet>();
        // Builds pageTypeSet, mapping each page_type_set_id to the set of page type ids it
        // contains.
        NodeList pageTypeSetNodes = rootElement.getElementsByTagName("page_type_set");
        for (int i = 0; i < pageTypeSetNodes.getLength(); i++) {
            Node node = pageTypeSetNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element pageTypeElement = (Element) node;
                int pageTypeSetId = 0;
                // A HashSet, so a page_type_id listed twice in one set is kept once.
                HashSet arrayPageTypeSet = new HashSet();
                for (int j = 0; j < pageTypeElement.getChildNodes().getLength(); j++) {
                    Node childTag = pageTypeElement.getChildNodes().item(j);
                    if (childTag.getNodeType() == Node.ELEMENT_NODE) {
                        Element childTagElement = (Element) childTag;
                        switch (childTagElement.getNodeName()) {
                            case "page_type_set_id":
                                pageTypeSetId = Integer.parseInt(childTagElement.getTextContent());
                                break;
                            case "page_type_id":
                                arrayPageTypeSet.add(Integer.parseInt(childTagElement.getTextContent()));

                                break;
                        }
                    }
                }
                pageTypeSet.put(pageTypeSetId,arrayPageTypeSet);
            }
        }
        // parse alert_sector
        NodeList sectorNodes = rootElement.getElementsByTagName("alert_sector");
        // Reads each alert_sector into a map of its three names, stored in AppData.sortedItems by
        // ind_id.
        for (int i = 0; i < sectorNodes.getLength(); i++) {
            Node node = sectorNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element sectorElement = (Element) node;
                String chiName = "";
                String engName = "";
                String schiName = "";
                // A sector without ind_id is stored under -1, so several such sectors overwrite
                // one another.
                int indId = -1;
                for (int j = 0; j < sectorElement.getChildNodes().getLength(); j++) {
                    Node childTag = sectorElement.getChildNodes().item(j);
                    if (childTag.getNodeType() == Node.ELEMENT_NODE) {
                        Element childTagElement = (Element) childTag;

                        switch (childTagElement.getNodeName()) {
                            case "ind_id":
                                indId = Integer.parseInt(childTagElement.getTextContent());

                                break;
                            case "chi_name":
                                chiName = childTagElement.getTextContent();

                                break;

                            case "eng_name":
                                engName = childTagElement.getTextContent();

                                break;

                            case "schi_name":
                                schiName = childTagElement.getTextContent();

                                break;

                        }
                    }
                }
                // The keys english, chinese_tr and chinese_si hold the eng_name, chi_name and
                // schi_name values; alert_category below stores its names under the same keys.
                HashMap<String, String> cat = new HashMap<>();
                cat.put("english",engName);
                cat.put("chinese_tr",chiName);
                cat.put("chinese_si",schiName);
                AppData.getInstance().sortedItems.put(indId,cat);
            }
        }
        // parse page_type
        NodeList pageTypeNodes = rootElement.getElementsByTagName("page_type");
        // Groups the page entries by page type: each page_type element yields a list of ItemEntry
        // objects, one per page_details child, stored in AppData.itemsByType.
        for (int i = 0; i < pageTypeNodes.getLength(); i++) {
            Node node = pageTypeNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element pageTypeElement = (Element) node;
                // A page_type without page_type_id is stored under -1.
                int pageType = -1;
                List<ItemEntry> tempItems = new ArrayList<>();
                for (int j = 0; j < pageTypeElement.getChildNodes().getLength(); j++) {
                    Node childTag = pageTypeElement.getChildNodes().item(j);
                    if (childTag.getNodeType() == Node.ELEMENT_NODE) {
                        Element childTagElement = (Element) childTag;

                        switch (childTagElement.getNodeName()) {
                            case "page_type_id":
                                pageType = Integer.parseInt(childTagElement.getTextContent());
                                break;
                            case "name":
                                // The name child is read but its value is not kept anywhere.
                                childTagElement.getTextContent();
                                break;
                            case "page_details":

                                // Each field starts empty, so a page_details element missing a
                                // child passes an empty string for that argument.
                                String page = "";
                                String chiName = "";
                                String engName = "";
                                String schiName = "";
                                String tchiName = "";
                                String pageLink = "";
                                String longSortId = "";
                                String groupId = "";
                                String effective = "";
                                String indId = "";
                                for (int k = 0; k < childTagElement.getChildNodes().getLength(); k++) {
                                    Node subChildTag = childTagElement.getChildNodes().item(k);
                                    if (subChildTag.getNodeType() == Node.ELEMENT_NODE) {
                                        Element subChildTagElement = (Element) subChildTag;
                                        switch (subChildTagElement.getNodeName()) {
                                            case "page":
                                                page = subChildTagElement.getTextContent();
                                                break;
                                            case "chi_name":
                                                chiName = subChildTagElement.getTextContent();
                                                break;
                                            case "eng_name":
                                                engName = subChildTagElement.getTextContent();
                                                break;
                                            case "schi_name":
                                                schiName = subChildTagElement.getTextContent();
                                                break;
                                            case "short_name":
                                                // The short_name value goes into tchiName, which is
                                                // passed as the fifth ItemEntry argument.
                                                tchiName = subChildTagElement.getTextContent();
                                                break;
                                            case "page_link":
                                                pageLink = subChildTagElement.getTextContent();
                                                break;
                                            case "long_sort_id":
                                                longSortId = subChildTagElement.getTextContent();
                                                break;
                                            case "group_id":
                                                groupId = subChildTagElement.getTextContent();
                                                break;
                                            case "effective":
                                                effective = subChildTagElement.getTextContent();
                                                break;
                                            case "ind_id":
                                                indId = subChildTagElement.getTextContent();
                                                break;
                                        }
                                    }
                                }

                                // Entries keep the document order of the page_details elements
                                // inside this page_type.
                                tempItems.add(new ItemEntry(page, engName, chiName, schiName, tchiName, pageLink, longSortId, groupId, effective, indId));

                                break;
                        }
                    }
                }
                // A repeated page_type_id replaces the whole earlier list instead of merging with
                // it.
                AppData.getInstance().itemsByType.put(pageType,tempItems);
            }
        }


        // parse alert_category
        NodeList alertCatNodes = rootElement.getElementsByTagName("alert_category");
        // Reads each alert_category into a language-keyed name map and stores it in
        // AppData.itemsById by cat_id.
        for (int i = 0; i < alertCatNodes.getLength(); i++) {
            Node node = alertCatNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element alertCatElement = (Element) node;
                String chiName = "";
                String engName = "";
                String schiName = "";
                // A category without cat_id is stored under -1.
                int catId = -1;
                for (int j = 0; j < alertCatElement.getChildNodes().getLength(); j++) {
                    Node childTag = alertCatElement.getChildNodes().item(j);
                    if (childTag.getNodeType() == Node.ELEMENT_NODE) {
                        Element childTagElement = (Element) childTag;
                        switch (childTagElement.getNodeName()) {
                            case "cat_id":
                                catId = Integer.parseInt(childTagElement.getTextContent());
                                break;
                            case "chi_name":
                                chiName = childTagElement.getTextContent();

                                break;

                            case "eng_name":
                                engName = childTagElement.getTextContent();

                                break;

                            case "schi_name":
                                schiName = childTagElement.getTextContent();

                                break;

                        }
                    }
                }
                Map cat = new HashMap();
                cat.put("english",engName);
                cat.put("chinese_tr",chiName);
                cat.put("chinese_si",schiName);
                AppData.getInstance().itemsById.put(catId,cat);
            }
        }
        //parse criterion
        NodeList criterionNodes = rootElement.getElementsByTagName("criterion");
        // Builds one CriterionEntry per criterion element, resolving its ids through the maps
        // built above; because all those maps already exist, criterion elements may sit anywhere
        // in the document.
        for (int i = 0; i < criterionNodes.getLength(); i++) {
            Node node = criterionNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element criterionElement = (Element) node;

                String chiName = "";
                String engName = "";
                String schiName = "";
                String cond = "";
                int catId = -1;
                // These stay null when the criterion has no input_set_id or page_type_set_id, or
                // when the id matches no parsed set.
                ArrayList<AbstractMap.SimpleEntry> inputSetList = null;
                HashSet pageType = null;
                // criterion_id defaults to 0 and cat_id to -1 when absent; cat_id is passed
                // through as a number, not looked up in itemsById.
                int criterionId = 0;

                for (int j = 0; j < criterionElement.getChildNodes().getLength(); j++) {
                    // get criterion entry's data from XML
                    Node childTag = criterionElement.getChildNodes().item(j);
                    if (childTag.getNodeType() == Node.ELEMENT_NODE) {
                        Element childTagElement = (Element) childTag;
                        switch (childTagElement.getNodeName()) {
                            case "criterion_id":
                                criterionId = Integer.parseInt(childTagElement.getTextContent());
                                break;
                            case "cat_id":
                                catId = Integer.parseInt(childTagElement.getTextContent());
                                break;
                            case "chi_mname":
                                // The names can hold HTML markup or entities; Html.fromHtml
                                // renders them and toString keeps only the plain text. On Android
                                // N and later the overload with FROM_HTML_MODE_LEGACY is used, and
                                // older releases only have the one-argument form.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    chiName = Html.fromHtml(childTagElement.getTextContent(), Html.FROM_HTML_MODE_LEGACY).toString();
                                } else {
                                    chiName = Html.fromHtml(childTagElement.getTextContent()).toString();
                                }
                                break;
                            case "eng_mname":
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    engName = Html.fromHtml(childTagElement.getTextContent(), Html.FROM_HTML_MODE_LEGACY).toString();
                                } else {
                                    engName = Html.fromHtml(childTagElement.getTextContent()).toString();
                                }
                                break;
                            case "cond_set_id":
                                // An unknown condition set id leaves cond empty; a known set whose
                                // condition id has no cond element makes condNames.get return
                                // null.
                                if(condSetCondId.containsKey(Integer.parseInt(childTagElement.getTextContent()))) {
                                    cond = condNames.get(condSetCondId.get(Integer.parseInt(childTagElement.getTextContent())));
                                }

                                break;
                            case "schi_mname":
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    schiName = Html.fromHtml(childTagElement.getTextContent(), Html.FROM_HTML_MODE_LEGACY).toString();
                                } else {
                                    schiName = Html.fromHtml(childTagElement.getTextContent()).toString();
                                }
                                break;
                            case "input_set_id":
                                if(inputSet.containsKey(Integer.parseInt(childTagElement.getTextContent()))) {
                                    // The list is copied, so each criterion gets its own list
                                    // object, though the pair objects inside are shared with
                                    // inputSet.
                                    inputSetList = new ArrayList<AbstractMap.SimpleEntry>(inputSet.get(Integer.parseInt(childTagElement.getTextContent())));
                                }



                                break;
                            case "page_type_set_id":
                                if(pageTypeSet.containsKey(Integer.parseInt(childTagElement.getTextContent()))) {
                                    // Copied like the input list, so criteria that name the same
                                    // page type set never share one HashSet.
                                    pageType = new HashSet(pageTypeSet.get(Integer.parseInt(childTagElement.getTextContent())));
                                }

                                break;
                        }
                    }
                }

                // criteria was emptied in the constructor, and this appends in document order, so
                // repeated criterion_id values give separate entries.
                AppData.getInstance().criteria.add(new CriterionEntry(criterionId, engName, chiName, schiName,cond, inputSetList,pageType,catId));
            }
        }


        // Reaching this line means every section parsed, so success is reported with code 20000
        // and an empty message, whether or not the reply had member elements.
        return new AbstractMap.SimpleEntry("20000", "");
    }
}
