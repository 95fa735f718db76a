/*
 * Holds an app id and a token; the deviceId argument is not stored.
 */
package app.model;

public class OptionEntry {
    public String appId = "";
    public String token = "";

    public OptionEntry(String appId, String token, String deviceId) {
        this.appId = appId;
        this.token = token;
    }
}
