package app.model;

import java.util.ArrayList;

/**
 * Alert configuration entry. The copy constructor
 * duplicates the criteria and criteriaValues lists.
 *
 **/

public class AlertConfig {
    public String alertId;
    public String stockCode;
    public ArrayList<Integer> criteria;
    public ArrayList<String> criteriaValues;
    public boolean active;
    public String sms;
    public String email;
    public boolean smsEnabled = false;
    public boolean emailEnabled = true;
    public boolean editMode = false;
    public AlertConfig backup;
    public String validDate; 

    public AlertConfig(String alertId, String stockCode, ArrayList criteria, ArrayList criteriaValues,
                       boolean active, String sms, String email, String validDate) {
        this.alertId = alertId;
        this.stockCode = stockCode;
        this.criteria = criteria;
        this.criteriaValues = criteriaValues;
        this.active = active;
        this.sms = sms;
        this.email = email;
        this.validDate = validDate;
    }
    
    /**
     * Requires other and both of its lists to be non-null. editMode and backup are not copied, so
     * the copy starts out of edit mode with no backup.
     */
    public AlertConfig(AlertConfig other) {
        this.alertId = other.alertId;
        this.stockCode = other.stockCode;
        // New lists holding the same element objects: adding to or removing from the copy leaves
        // the original alone, but changes inside an element show in both.
        this.criteria = new ArrayList<Integer>();
        for (Integer obj : other.criteria) {
            this.criteria.add(obj);
        }
        this.criteriaValues = new ArrayList<String>();
        for (String obj : other.criteriaValues) {
            this.criteriaValues.add(obj);
        }
        this.active = other.active;
        this.sms = other.sms;
        this.email = other.email;
        this.smsEnabled = other.smsEnabled;
        this.emailEnabled = other.emailEnabled;
    	this.validDate = other.validDate;
    }
}
