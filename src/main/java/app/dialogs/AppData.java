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
    public volatile static AppData instance = null;
    public boolean autoRefresh;
    public ArrayList cachedItems;
    public int cursorIndex;
    public OptionEntry filter;
    public ArrayList filteredItems;
    public final ArrayList errorItems;
    public final ArrayList warningItems;
    public final ArrayList infoItems;
    public final ArrayList noticeItems;
    public final ArrayList favoriteItems;
    public final ArrayList historyItems;
    public final ArrayList syncQueue;
    public HashMap itemsByCode;
    public HashMap itemsById;
    public HashMap itemsByName;
    public HashMap itemsByType;
    public TreeMap<Integer, HashMap<String, String>> sortedItems;

    public StringTable secondaryHeader;
    public int anchorIndex;
    public int pageIndex;
    public StringTable primaryHeader;
    public ArrayList selectedItems;
    public ArrayList pendingItems;
    public boolean showAll;
    public Date lastUpdated;
    public int lastErrorCode;
    public DisplayMetrics displayMetrics;
    public boolean loading;
    public Language language;
    public boolean dirty;

    public AppData() {
        historyItems = new ArrayList();
        favoriteItems = new ArrayList();
        new ArrayList();
        errorItems = new ArrayList();
        warningItems = new ArrayList();
        infoItems = new ArrayList();
        noticeItems = new ArrayList();
        syncQueue = new ArrayList();
        itemsByType = new HashMap();
        itemsByCode = new HashMap();
        itemsByName = new HashMap();
        itemsById = new HashMap();
        sortedItems = new TreeMap<>();
        filteredItems = new ArrayList();
        selectedItems = new ArrayList();
        pendingItems = new ArrayList();
        cachedItems = new ArrayList();
        anchorIndex = -1;
        cursorIndex = -1;
        pageIndex = -1;
        lastUpdated = null;
        language = Language.None;
        lastErrorCode = Integer.MIN_VALUE;
        showAll = true;
        loading = false;
        autoRefresh = true;
        dirty = false;
    }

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

        return defaultValue == null ? "" : defaultValue;
    }

    public void setShowAll(boolean value) {
        if (showAll != value) {
            showAll = value;
        }
    }
}
