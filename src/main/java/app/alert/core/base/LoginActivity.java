package app.alert.core.base;

import app.alert.ui.LoginBaseActivity;

/**
 * The login activity base under the name MainActivity and AppDelegate use.
 */
public abstract class LoginActivity extends LoginBaseActivity {
}
