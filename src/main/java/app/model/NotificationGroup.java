/*
 * Mutable record of one alert group: a page, three monitor strings, an untyped items list held by
 * the reference passed in, and an alert time.
 */
package app.model;

import java.util.ArrayList;

public class NotificationGroup {
    public String page;
    public String monitorChi;
    public String monitorSchi;
    public String monitorEng;
    public ArrayList items;
    public String alertTime;

    public NotificationGroup(String page, String monitorChi, String monitorSchi, String monitorEng,
                             ArrayList items, String alertTime) {
        this.page = page;
        this.monitorChi = monitorChi;
        this.monitorSchi = monitorSchi;
        this.monitorEng = monitorEng;
        this.items = items;
        this.alertTime = alertTime;
    }
}
