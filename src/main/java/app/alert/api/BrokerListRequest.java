/*
 * Fetches a broker list with a plain GET on a URL the caller supplies, turns its XML items into
 * ImageItem entries and hands them to the app's sync queue. postRequest downloads the body.
 * parseResponse parses the body into a DOM and passes it to parseStatus; when the key is "20000",
 * it asks the login activity to keep the raw text offline. parseResult reports "20000" when at
 * least one broker was read and "50007" when none was. onResult forwards the pair to the owner as
 * a ListResultCallback.
 */
package app.alert.api;

import android.view.View;

import com.teldatix.afealertpro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.common.request.util.RequestUtils;
import app.alert.ui.ApiRequestTask;
import app.alert.ui.LoginBaseActivity;
import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SessionManager;
import app.model.ImageItem;

public class BrokerListRequest extends ApiRequestTask {
    /**
     * Holds the full request URL, set by prepareParams; the base path given to super is empty.
     */
    public String url;
    /**
     * Holds the activity also passed as owner; it stores the raw list offline and serves as the
     * null guard in onResult.
     */
    public LoginBaseActivity callback;
    @Override
    public String buildXml() {
        // No XML body is built, because postRequest fetches the list with GET.
        return null;
    }

    @Override
    public AbstractMap.SimpleEntry parseResult(Document dom) {
        if (dom != null) {
            NodeList itemList = dom.getElementsByTagName("item");

            ArrayList<ImageItem> resultItems = new ArrayList<>();
            for (int s = 0; s < itemList.getLength(); s++) {
                Node item = itemList.item(s);

                if (item.getNodeType() == Node.ELEMENT_NODE) {
                    Element itemElement = (Element) item;

                    // Only direct children are read, so each item sees just its own member
                    // elements and none from other items.
                    NodeList memberList = itemElement.getChildNodes();
                    String trade_broker_id = "";
                    String icon_url = "";
                    String icon_small = "";
                    String icon_large_tc = "";
                    String icon_large_en = "";
                    String icon_large_sc = "";
                    String company_tc = "";
                    String company_en = "";
                    String company_sc = "";
                    String is_expired = "";
                    String token_key = "";

                    for (int vc = 0; vc < memberList.getLength(); vc++) {
                        Node member = memberList.item(vc);

                        if (member.getNodeType() == Node.ELEMENT_NODE) {
                            Element memberElement = (Element) member;
                            // Child elements not named member are skipped even if they carry a key
                            // attribute.
                            if (memberElement.getNodeName().equals("member")) {
                                String key = memberElement.getAttribute("key");

                                switch (key) {
                                    case "trade_broker_id":
                                        trade_broker_id = memberElement.getTextContent();
                                        break;
                                    case "Icon_URL":
                                        icon_url = memberElement.getTextContent();
                                        break;
                                    case "IconSmall":
                                        icon_small = memberElement.getTextContent();
                                        break;
                                    case "IconLarge_TC":
                                        icon_large_tc = memberElement.getTextContent();
                                        break;
                                    case "IconLarge_EN":
                                        icon_large_en = memberElement.getTextContent();
                                        break;
                                    case "IconLarge_SC":
                                        icon_large_sc = memberElement.getTextContent();
                                        break;
                                    case "Company_TC":
                                        company_tc = memberElement.getTextContent();
                                        break;
                                    case "Company_EN":
                                        company_en = memberElement.getTextContent();
                                        break;
                                    case "Company_SC":
                                        company_sc = memberElement.getTextContent();
                                        break;
                                    case "Is_Expired":
                                        is_expired = memberElement.getTextContent();
                                        break;
                                    case "token_key":
                                        token_key = memberElement.getTextContent();
                                        break;
                                    default:
                                        // do nothing
                                        break;
                                }
                            }
                        }
                    }

                    // Items without a trade_broker_id are dropped; for example, two items where
                    // one has an empty id yield a single ImageItem.
                    if (trade_broker_id != null && !trade_broker_id.isEmpty()) {
                        ImageItem image = new ImageItem(trade_broker_id, is_expired, company_en, company_tc, company_sc, icon_url, icon_small, icon_large_en, icon_large_tc, icon_large_sc);
                        // token_key has no constructor slot, so it goes in the note field.
                        image.note = token_key;
                        resultItems.add(image);
                    }
                }
            }

            // write back data
            if (resultItems.size() > 0) {
                // The whole list goes over in one call, and only when at least one item was read;
                // an empty reply never reaches replaceSyncQueue.
                AppData.getInstance().replaceSyncQueue(resultItems, true);

                return new AbstractMap.SimpleEntry<>("20000", "");
            } else {
                // An empty list reports 50007, the same code parseResponse uses for XML it cannot
                // parse.
                return new AbstractMap.SimpleEntry<>("50007", "");
            }
        }

        // A null DOM yields a null result rather than an error pair.
        return null;
    }

    public BrokerListRequest(LoginBaseActivity activity) {
        super(activity, 1, "");
        callback = activity;
    }

    @Override
    public void prepareParams(String... args) {
        // Only the first argument is read, as the complete URL; it must be set before postRequest
        // runs.
        url = args[0];
    }

    @Override
    public void onResult(AbstractMap.SimpleEntry result) {
        // Results are forwarded only when an activity was given; ownerRef must implement
        // ListResultCallback or the cast throws ClassCastException.
        if (callback != null) {
            ListResultCallback owner = (ListResultCallback) ownerRef;
            owner.onListResult(result);
        }
    }

    @Override
    public void onResultWithView(AbstractMap.SimpleEntry result, View view) {

    }

    @Override
    public void onConnectionError() {
    }

    @Override
    public AbstractMap.SimpleEntry parseResponse(String rawResponse) {
        // A cancelled task returns null before any logging or parsing.
        if (isCancelled()) {
            return null;
        }

        AppUtils.logWithTag(BrokerListRequest.class.getSimpleName() + " rawResponse", rawResponse);

        try {
            Document dom = RequestUtils.parseXml(rawResponse);
            AbstractMap.SimpleEntry result = this.parseStatus(dom);
            // Only a successful key leads to saveOfflineBrokerList, and it receives the raw
            // response text, not the parsed items.
            if (result != null && result.getKey() == "20000") {
                callback.saveOfflineBrokerList(rawResponse);
            }

            return result;
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure during parsing becomes a network_error carrying the localized I/O
            // message.
            return new AbstractMap.SimpleEntry<>(
                    "network_error",
                    SessionManager.instance.context.getString(R.string.error_IO_exception)
            );

        } catch (SAXException | ParserConfigurationException exc) {
            exc.printStackTrace();
            // Parser failures map to 50007, the code parseResult gives an empty list.
            return new AbstractMap.SimpleEntry<>(
                    "50007",
                    ""
            );
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception becomes an UNKNOWN key with empty info.
            return new AbstractMap.SimpleEntry<>(
                    "UNKNOWN",
                    ""
            );
        }
    }

    @Override
    public String postRequest() {
        HttpURLConnection conn = null;
        BufferedReader reader = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            // The status code is only logged; for an HTTP error status getInputStream throws
            // IOException, which lands in the catch below.
            int responseCode = conn.getResponseCode();
            AppUtils.logWithTag("getResponseCode()", String.valueOf(responseCode));

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            StringBuilder rawData = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, including the last one.
                rawData.append(line).append("\n");
            }

            return rawData.toString();

        } catch (ConnectException exc) {
            exc.printStackTrace();
            return SessionManager.instance.context.getString(R.string.error_IO_exception);

        } catch (IOException exc) {
            exc.printStackTrace();
            return SessionManager.instance.context.getString(R.string.error_IO_exception);

        } finally {
            // The reader and the connection are released on every path, including after an
            // exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
