/*
 * Dialog button handler whose onClick has an empty body, so a click runs no code of its own.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
  
  final private Activity_FolderFile folder;
  NoOpClickListener(Activity_FolderFile folder){
    this.folder=folder;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  
  }
  
}
