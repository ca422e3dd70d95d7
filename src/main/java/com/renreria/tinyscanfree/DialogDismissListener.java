/*
 * Dialog button handler that only dismisses the dialog whose button was clicked.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

  final private Activity_FolderFile folder;
  DialogDismissListener(Activity_FolderFile folder){
    this.folder=folder;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
  
}
