/*
 * View click handler that leaves the folder screen's select mode by delegating to its
 * exitSelectMode method.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class ExitSelectModeClickListener implements View.OnClickListener {
  final private Activity_FolderFile folder;
  ExitSelectModeClickListener(Activity_FolderFile folder){
    this.folder=folder;
  }

  @Override
  public void onClick(View v) {
    folder.exitSelectMode();
  }  
}
