package app.ui;

public class BackButtonListener implements b.r.b.n {
    public final TriggeredMessageFragment host;

    public BackButtonListener(TriggeredMessageFragment hostFragment) {
        host = hostFragment;
    }
    /**
     * Reloads the host fragment's data through refreshData.
     */
    public void a() {
        host.refreshData();
    }
}
