package app.ui;

import android.content.Context;

import app.ui2.SwipeRemoveCallback;

/**
 * Swipe-remove callback that carries its TokenListFragment, which ConfirmDeleteListener reaches
 * through it.
 */
public class OwnedContext extends SwipeRemoveCallback {
    public final TokenListFragment fragment;

    public OwnedContext(TokenListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }
}
