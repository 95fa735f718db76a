package app.ui;

/**
 * Possible foreground states for the app
 */
public enum AppState {
    /** Logging in */
    Login,
    /** Connecting to the server */
    ConnectingToServer,
    /** Main screen */
    Main
}
