/*
 * Click handler with an empty body: the click performs no action of its own.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
   }
}
