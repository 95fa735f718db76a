/*
 * Click listener whose onClick is empty, so pressing the button runs no code here.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
   }
}
