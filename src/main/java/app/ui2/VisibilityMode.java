package app.ui2;

public enum VisibilityMode {
    // Controls the visibility of the Delete and  Save buttons
    Never(0),
    Always(1),
    WhileEditing(2),
    UnlessEditing(3);

    /**
     * Codes 0-3 equal the ordinals, and every constructor call overwrites the MIN_VALUE
     * initializer.
     */
    public int code = Integer.MIN_VALUE;

    VisibilityMode(int code) {
        this.code = code;
    }
}
