package app.model;

import java.util.ArrayList;

/**
 * Alert configuration entry. The copy constructor
 * duplicates the entry and label lists.
 *
 **/

public class AlertConfig {
    public String name;
    public String description;
    public ArrayList entries;
    public ArrayList labels;
    public boolean active;
    public String type;
    public String unit;
    public boolean sticky = false;
    public boolean visible = true;
    public boolean expanded = false;
    public AlertConfig parent;
    public String suffix; 

    public AlertConfig(String name, String description, ArrayList entries, ArrayList labels,
                       boolean active, String type, String unit, String suffix) {
        this.name = name;
        this.description = description;
        this.entries = entries;
        this.labels = labels;
        this.active = active;
        this.type = type;
        this.unit = unit;
        this.suffix = suffix;
    }
    
    /**
     * Requires other and both of its lists to be non-null. expanded and parent are not copied, so
     * the copy starts collapsed with no parent.
     */
    public AlertConfig(AlertConfig other) {
        this.name = other.name;
        this.description = other.description;
        // New lists holding the same element objects: adding to or removing from the copy leaves
        // the original alone, but changes inside an element show in both.
        this.entries = new ArrayList();
        for (Object obj : other.entries) {
            this.entries.add(obj);
        }
        this.labels = new ArrayList();
        for (Object obj : other.labels) {
            this.labels.add(obj);
        }
        this.active = other.active;
        this.type = other.type;
        this.unit = other.unit;
        this.sticky = other.sticky;
        this.visible = other.visible;
    	this.suffix = other.suffix;
    }
}
