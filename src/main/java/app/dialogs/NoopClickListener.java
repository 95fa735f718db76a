/*
 * Dialog click handler whose onClick does nothing, leaving its button without an action.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class NoopClickListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {

  }
}
