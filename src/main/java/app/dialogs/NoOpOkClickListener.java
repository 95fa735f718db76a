/*
 * Button listener that ignores every click; its onClick body is empty.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class NoOpOkClickListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
   }
}
