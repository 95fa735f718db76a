/*
 * Base for background XML-over-HTTP calls: doInBackground runs executeRequest once, or up to three
 * times on IO errors, which checks the argument count, lets the subclass take its arguments, posts
 * the subclass's XML with postRequest and turns the reply into a status/message entry through
 * parseResponse and parseStatus. Failures come back as entries keyed "network_error" whose value
 * is a localized error string, and the IO error text itself serves as the marker for a failed
 * connection. On the UI thread, onPostExecute maps the status key to a user-facing message and
 * hands the entry to onResultWithView when a view is set, else to onResult.
 */
package app.alert.ui;

import android.os.AsyncTask;
import android.view.View;

import app.dialogs.AppData;
import app.dialogs.AppUtils;
import app.dialogs.SessionManager;
import app.common.request.util.RequestUtils;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.AbstractMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class ApiRequestTask extends AsyncTask<String, Integer, AbstractMap.SimpleEntry> {
  /**
   * Both fields receive the same owner in the constructor.
   */
  public Object owner, ownerRef;
  /**
   * When non-null, onPostExecute delivers the result through onResultWithView with this view
   * instead of onResult.
   */
  public View view;

  /**
   * expectedParamCount must equal the number of execute arguments or no request is made;
   * retryCount counts IO-error attempts in doInBackground.
   */
  public int expectedParamCount, retryCount;
  /**
   * Appended to the server base URL in postRequest.
   */
  public String path;

  public ApiRequestTask(Object owner,
                        final int expectedParamCount,
                        final String url) {
    this.owner = owner;
    this.expectedParamCount = expectedParamCount;
    path = url;
    ownerRef = owner;
  }

  /**
   * Called with the execute arguments before postRequest invokes buildXml to produce the request
   * body.
   */
  public abstract void prepareParams(String[] args);
  public abstract String buildXml();
  /**
   * Reached only when the first status element reads 0 or there is no status element; the returned
   * key is translated in onPostExecute.
   */
  public abstract AbstractMap.SimpleEntry parseResult(Document doc);
  public abstract void onResult(AbstractMap.SimpleEntry result);
  public abstract void onResultWithView(AbstractMap.SimpleEntry result, View v);
  /**
   * Called on the background thread when postRequest returns the IO error text.
   */
  public abstract void onConnectionError();

  // API

  public final AbstractMap.SimpleEntry executeRequest(final String[] args) {
    if (isCancelled()) return null;
    AbstractMap.SimpleEntry result = null;

    // An argument count that differs from expectedParamCount skips the request and returns null.
    if (args.length == expectedParamCount) {
      prepareParams(args);

      try {
        if (!isCancelled()) {
          String response = postRequest();
          String ioError = SessionManager.instance.context.getString(R.string.error_IO_exception);

          // postRequest signals socket and IO failures by returning this exact localized text, so
          // it is detected by string equality instead of being parsed as XML.
          if (response.equals(ioError)) {
            AppUtils.logMessage("Connection Problem.");
            onConnectionError();
            result = new AbstractMap.SimpleEntry<>("network_error", response);
          } else {
            result = parseResponse(response);
          }
        }
      } catch (SocketException e) {
        // Reached only if postRequest throws; returns the same network_error entry as a detected
        // IO failure but without calling onConnectionError.
        AppUtils.logMessage("Connection Problem.");
        e.printStackTrace();
        String ioError = SessionManager.instance.context.getString(R.string.error_IO_exception);
        return new AbstractMap.SimpleEntry<>("network_error", ioError);
      }
    }
    return result;
  }

  @Override
  public AbstractMap.SimpleEntry doInBackground(String[] params) {
    AbstractMap.SimpleEntry result = null;
    // With autoRefresh off no request is sent and the no-internet message is returned as a
    // network_error entry.
    if (AppData.getInstance().autoRefresh) {
      // Retry up to 3 times on IO errors, except for the handlers listed here
      if (getClass().getSimpleName().equals("CreateUserAlertRequest") || getClass().getSimpleName().equals("DeleteAlertsRequest") || getClass().getSimpleName().equals("DownloadWebTokenHandler")) {
        // These subclasses are matched by simple class name and get a single attempt; renaming one
        // of them moves it into the retry loop.
        result = executeRequest(params);
      } else {
        // Example: an IO error on attempt 1 makes retryCount 1 and on attempt 2 makes it 2, both
        // below 3 so the loop repeats; a third IO error makes it 3 and that entry is kept. Any
        // other value ends the loop at once.
        while (result == null && !isCancelled()) {
          AbstractMap.SimpleEntry attempt = executeRequest(params);
          String error = attempt != null ? (String) attempt.getValue() : null;
          if (error != null && error.equals(SessionManager.instance.context.getString(R.string.error_IO_exception)) && ++retryCount < 3) continue;
          result = attempt;
        }
      }
    } else {
      result = new AbstractMap.SimpleEntry<>("network_error", SessionManager.instance.context.getString(R.string.error_no_internet));
    }
    return result;
  }

  // API cont.

  public String postRequest() throws SocketException {
    if (isCancelled()) return null;

    // The XML is built here, after prepareParams has already run in executeRequest.
    String xml = buildXml();
    AppUtils.logWithTag(getClass().getSimpleName() + " XML", xml);

    String result;
    // The base comes from the alert.server system property, falling back to the default host, with
    // path appended.
    String urlPath = System.getProperty("alert.server", "https://api.server.example") + path;
    // Encode the xml
    String data = "";
    try {
      // The body is a single form field, xml=<URL-encoded XML>; if the encoding call throws, the
      // body stays empty.
      data += URLEncoder.encode("xml", "UTF-8") + "=" + URLEncoder.encode(xml, "UTF-8");
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    }

    BufferedWriter wr = null;
    BufferedReader rd = null;
    HttpURLConnection conn = null;

    try {
      URL url = new URL(urlPath);
      conn = (HttpURLConnection) url.openConnection();

      // Send the xml
      conn.setDoOutput(true);
      // 0 selects the default chunk length, so the body is streamed in chunks without a
      // Content-Length header.
      conn.setChunkedStreamingMode(0);
      conn.setRequestProperty("connection", "close");
      // Connect timeout 40 s and read timeout 60 s; expiry throws SocketTimeoutException, which is
      // mapped below to the IO error text.
      conn.setConnectTimeout(40000);
      conn.setReadTimeout(60000);

      wr = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
      wr.write(data);
      wr.flush();
      // Get the response
      AppUtils.logWithTag("getResponseCode()", String.valueOf(conn.getResponseCode()));
      // getInputStream throws on HTTP error statuses, e.g. FileNotFoundException for 404, which
      // lands in the ERROR_INVALID_XML branch.
      rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

      String urlHost = url.getHost();
      String responseUrlHost = conn.getURL().getHost();
      boolean isProxy = !urlHost.equals(responseUrlHost);

      String line;
      result = "";
      // Each line gets a newline appended; parseResponse strips them again before parsing.
      while ((line = rd.readLine()) != null) {
        result += line + "\n";
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      // This text differs from the IO error text, so executeRequest hands it to parseResponse
      // instead of calling onConnectionError.
      result = SessionManager.instance.context.getString(R.string.ERROR_INVALID_XML);
    } catch (SocketException | SocketTimeoutException e) {
      e.printStackTrace();
      result = SessionManager.instance.context.getString(R.string.error_IO_exception);
    } catch (IOException e) {
      e.printStackTrace();
      result = SessionManager.instance.context.getString(R.string.error_IO_exception);
    } finally {
      // Close failures are only logged so that disconnect still runs.
      try {
        if (wr != null) {
          wr.close();
        }
        if (rd != null) {
          rd.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return result;
  }

  public AbstractMap.SimpleEntry parseResponse(final String rawResponse) {
    if (isCancelled()) return null;

    AppUtils.logWithTag(getClass().getSimpleName() + " rawResponse", rawResponse);

    // Filter the raw response to ensure the parse can be done properly
    String xml = rawResponse.replace("\n", "");
    try {
      // Newlines were removed first, so text content such as the status value arrives without line
      // breaks.
      Document doc = RequestUtils.parseXml(xml);
      // Check if there is any DB error
      return parseStatus(doc);
    } catch (IOException e) {
      e.printStackTrace();
      String ioError = SessionManager.instance.context.getString(R.string.error_IO_exception);
      return new AbstractMap.SimpleEntry<>("network_error", ioError);
    } catch (SAXException | ParserConfigurationException e) {
      // Parse failures are reported as the IO error text, which doInBackground treats as
      // retryable.
      e.printStackTrace();
      String ioError = SessionManager.instance.context.getString(R.string.error_IO_exception);
      return new AbstractMap.SimpleEntry<>("network_error", ioError);
    } catch (Exception e) {
      // Any other exception falls through to an UNKNOWN entry, which onPostExecute maps to the
      // invalid-XML message.
      e.printStackTrace();
    }
    return new AbstractMap.SimpleEntry<>("UNKNOWN", "");
  }

  // Parsing

  public AbstractMap.SimpleEntry parseStatus(Document doc) {
    if (isCancelled()) return null;

    NodeList nodes = doc.getElementsByTagName("status");

    // Check status first
    boolean isValid = true;
    // Only the first element-type status node is checked; with none, isValid stays true and the
    // subclass parses the document.
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);

      if (node.getNodeType() == Node.ELEMENT_NODE) {
        // The whole text is compared, so " 0" or "00" counts as a database error.
        Element el = (Element) node;

        // 0 means no error
        isValid = el.getTextContent().equals("0");
        break;
      }
    }

    // Check DB error
    if (!isValid) {
      AppUtils.logMessage("Database error");
      // The invalid-XML text is returned rather than the IO text, so doInBackground does not retry
      // this failure.
      return new AbstractMap.SimpleEntry<>("network_error", SessionManager.instance.context.getString(R.string.ERROR_INVALID_XML));
    }

    return parseResult(doc);
  }

  @Override
  public void onPostExecute(AbstractMap.SimpleEntry result) {
    // Runs on the UI thread after doInBackground; result must be non-null because its key is read
    // here.
    AppUtils.logMessage(getClass().getSimpleName() + ".finish " + result.getKey());
    // Translate error
    String status = (String) result.getKey(), message = (String) result.getValue();

    // A switch on a null String throws NullPointerException, so null becomes "", which falls to
    // the default message.
    if (status == null) status = "";

    int strId;

    switch (status) {
      case "40002":
      case "20000":
      case "20001":
      case "network_error":
      case "30008":
        // Integer.MIN_VALUE marks codes whose message is kept as received, such as the localized
        // network_error text; any key not listed, including UNKNOWN or a subclass's own key, gets
        // the ERROR_INVALID_XML text.
        strId = Integer.MIN_VALUE;
        break;
      // Invalid login credentials
      case "30014":
      case "30006":
      case "30001":
        strId = R.string.error_invalid_username_or_password;
        break;
      case "30002":
        strId = R.string.ERROR_USERNAME_EXIST;
        break;
      case "30004":
        // Which session-expired text is shown depends on AppDelegate.debugMode.
        strId = AppDelegate.debugMode ? R.string.error_session_expired : R.string.error_session_expired_no_reconnect;
        break;
      case "30005":
        strId = R.string.ERROR_LOGIN_ACCOUNT;
        break;
      case "30012":
        strId = R.string.ERROR_EXCEED_ALERT_IN_SERVER;
        break;
      case "30015":
        strId = R.string.ERROR_ACC_REG_FAIL;
        break;
      case "30011":
      case "30016":
        strId = R.string.error_reached_max_alerts_but_not_monitor_then_create_monitor;
        break;
      case "30017":
      case "50005":
      case "50006":
        strId = R.string.ERROR_CRITERION_NOT_ALLOW;
        break;
      case "50001":
      case "30019":
        strId = R.string.error_different_criteria_conditions_on_same_alert;
        break;
      case "30020":
        strId = R.string.error_different_alerts_same_stock_different_criteria_conditions_same_criteria_values;
        break;
      case "30022":
        // Example: a message containing "Range: 10 to ABC" gives rangeText "10" and instrumentName
        // "ABC"; 7 and 4 are the lengths of "Range: " and " to ".
        String rangeText = message.substring(message.indexOf("Range: ") + 7, message.indexOf(" to "));
        String instrumentName = message.substring(message.indexOf(" to ") + 4);
        String format = AppDelegate.currentActivity.getString(R.string.invalid_instruction_not_in_spread);
        message = String.format(format, rangeText, instrumentName);
        strId = Integer.MIN_VALUE; // keep the formatted message
        break;
      case "30031":
        strId = R.string.ERROR_ACC_NOT_ACTIVATED;
        break;
      case "30032":
        strId = R.string.ERROR_ACC_EXPIRED;
        break;
      case "30033":
        strId = R.string.ERROR_ACC_DISABLED;
        break;
      case "30034":
        strId = R.string.ERROR_OTP_FAIILED;
        break;
      case "30035":
        strId = R.string.ERROR_OTP_EXPIRED;
        break;
      case "30036":
        strId = R.string.ERROR_VERIFY_BROKER_INFO;
        break;
      case "30037":
        strId = R.string.ERROR_BROKER_EXIST;
        break;
      case "30038":
        strId = R.string.MSG_SMS_REQUIRE_FOR_OTP;
        break;
      case "30055":
        strId = R.string.ERROR_BROKER_INFO_ALREADY_DELETED;
        break;
      case "50002":
        strId = R.string.label_modify_email;
        break;
      case "50003":
        strId = R.string.label_modify_sms;
        break;
      case "50004":
        strId = R.string.ERROR_INCORRECT_STOCKCODE;
        break;
      case "30077":
        strId = R.string.ERROR_PHONENUMBER_USED;
        break;
      default:
        strId = R.string.ERROR_INVALID_XML;
    }

    // Mapped codes replace the server message with the resource text; the entry is changed in
    // place before being handed on.
    if (strId != Integer.MIN_VALUE) {
      message = AppUtils.getStringSafe(strId);
    }
    result.setValue(message);

    if (view != null) {
      onResultWithView(result, view);
    } else {
      onResult(result);
    }
  }
}
