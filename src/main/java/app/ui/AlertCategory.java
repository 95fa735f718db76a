package app.ui;

/**
 * Which list the triggered message page shows
 */
public enum AlertCategory {
    /** No list chosen yet */
    None,
    /** Brokers' alerts, filtered by broker */
    BrokersAlerts,
    /** Triggered alert messages */
    TriggeredAlerts
}
