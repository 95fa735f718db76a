/*
 * Keeps one message row's title and body text views.
 */
package app.ui;

import android.widget.TextView;

/**
 * Cached views of one triggered message row, kept as the row view's tag.
 */
public class AlertViewHolder {
    public TextView title;
    public TextView message;
}
