/*
 * Process-wide store of app state shared by dialogs and screens, reached through a lazily created
 * singleton: item lists and lookup maps, limits, the language choice and display metrics. A sync
 * queue of ImageItem entries backs name lookups, and getLocalizedText reads the text for the
 * current language from the entry found there. replaceSyncQueue and findItemByName both lock the
 * queue itself, so a refill and a lookup on different threads do not interleave. Every other field
 * is a plain public field with no locking.
 */
package app.dialogs;

import android.util.DisplayMetrics;

import app.model.ImageItem;
import app.model.OptionEntry;
import app.model.StringTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

public class AppData {
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    public volatile static AppData instance = null;
    public boolean autoRefresh;
    public ArrayList cachedItems;
    public int maxAlerts;
    public OptionEntry filter;
    public ArrayList filteredItems;
    public final ArrayList brokerAccounts;
    public final ArrayList warningItems;
    public final ArrayList infoItems;
    public final ArrayList noticeItems;
    public final ArrayList userAlerts;
    public final ArrayList criteria;
    public final ArrayList syncQueue;
    public HashMap inputNames;
    public HashMap itemsById;
    public HashMap itemsByName;
    public HashMap itemsByType;
    public TreeMap<Integer, HashMap<String, String>> sortedItems;

    public StringTable agreement;
    public int maxCriteria;
    public int maxIndustryAlerts;
    public StringTable disclaimer;
    public ArrayList hitAlerts;
    public ArrayList pendingItems;
    public boolean showAll;
    public Date lastUpdated;
    public int screenHeightPixels;
    public DisplayMetrics displayMetrics;
    public boolean loading;
    public Language language;
    public boolean dirty;

    public AppData() {
        criteria = new ArrayList();
        userAlerts = new ArrayList();
        new ArrayList();
        brokerAccounts = new ArrayList();
        warningItems = new ArrayList();
        infoItems = new ArrayList();
        noticeItems = new ArrayList();
        syncQueue = new ArrayList();
        itemsByType = new HashMap();
        inputNames = new HashMap();
        itemsByName = new HashMap();
        itemsById = new HashMap();
        sortedItems = new TreeMap<>();
        filteredItems = new ArrayList();
        hitAlerts = new ArrayList();
        pendingItems = new ArrayList();
        cachedItems = new ArrayList();
        // Limits start at -1, screen height at Integer.MIN_VALUE and lastUpdated at null until
        // real values are assigned.
        maxCriteria = -1;
        maxAlerts = -1;
        maxIndustryAlerts = -1;
        lastUpdated = null;
        language = Language.None;
        screenHeightPixels = Integer.MIN_VALUE;
        showAll = true;
        loading = false;
        autoRefresh = true;
        dirty = false;
    }

    /**
     * The first, unlocked test skips the lock once the instance exists; the second test inside the
     * lock stops two threads that both saw null from each building one.
     */
    public static AppData getInstance() {
        if (instance == null) {
            synchronized (AppData.class) {
                if (instance == null) {
                    instance = new AppData();
                }
            }
        }

        return instance;
    }

    public void replaceSyncQueue(ArrayList items, boolean isNew) {
        synchronized (syncQueue) {
            // With isNew the old contents are dropped first, so the call replaces the queue;
            // otherwise items are appended after what is there. An empty items list with isNew
            // still empties the queue.
            if (isNew && syncQueue.size() > 0) {
                syncQueue.clear();
            }

            if (items.size() > 0) {
                syncQueue.addAll(items);
            }
        }
    }

    public ImageItem findItemByName(String name) {
        ImageItem img = null;

        if (name != null && name.length() != 0) {
            // Builds a probe ImageItem from the name and relies on ImageItem.equals to find the
            // queued entry; a null or empty name skips the search and yields null.
            ImageItem it = new ImageItem(name);
            synchronized (syncQueue) {
                int index = syncQueue.indexOf(it);
                if (index > -1 && index < syncQueue.size()) {
                    img = (ImageItem) syncQueue.get(index);
                }
            }
        }

        return img;
    }

    /**
     * Returns the localized text for the given name, based on the currently set language.
     *
     * @param name         Name of the item to fetch the text for
     * @param defaultValue Default value to return if no text is found; if null, "" (empty string) is returned
     * @return Returns the localized or default string
     */
    public String getLocalizedText(String name, String defaultValue) {
        String text = null;
        ImageItem img = this.findItemByName(name);

        if (img != null) {
            // Ordinal 1 is TraditionalChinese and reads subtitle, 2 is SimplifiedChinese and reads
            // url; English and None fall to title, so reordering Language changes which field is
            // returned.
            switch (this.language.ordinal()) {
                case 1:
                    text = img.subtitle;
                    break;
                case 2:
                    text = img.url;
                    break;
                default:
                    text = img.title;
            }
        }

        if (text != null)
            return text;

        // A missing entry and a null field for the chosen language both fall through to the
        // default.
        return defaultValue == null ? "" : defaultValue;
    }

    public void setShowAll(boolean value) {
        if (showAll != value) {
            showAll = value;
        }
    }
}
