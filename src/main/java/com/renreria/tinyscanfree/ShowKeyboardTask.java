/*
 * Timer task that toggles the soft keyboard through the input method service of the given dialog's
 * context. As a TimerTask, it runs on the scheduling timer's thread.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {

  private final AlertDialog dialog;
  private final Activity_FolderFile folder;
  ShowKeyboardTask(Activity_FolderFile folder,AlertDialog dialog){
    super();
    this.folder=folder;
    this.dialog=dialog;
  }
  
  @Override
  public void run() {
    InputMethodManager inputManager = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
  }

}
