/*
 * Responds to a choice in the "Save to" single-choice dialog, where which indexes the app's
 * storage path list and 0 is phone memory. It compares the choice with settings.selectedStorage,
 * the current location. It then either opens the upgrade flow or shows a progress dialog and
 * starts one of three move tasks on a new thread. Results come back through settings.handler, not
 * through this listener.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

import com.easyinc.scanner.R;

class SaveToClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment settings;
    SaveToClickListener(SettingsFragment settings){
        this.settings=settings;

        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before any work so the progress dialog is what remains on screen.
        dialog.cancel();

        // Choosing any card (which > 0) while page step is 2 leads to the upgrade prompt and no
        // move.
        if(which>0&&settings.app.getPageStep()==2){

            settings.upgradeToPro();
        }else if (settings.selectedStorage!=which) {
             {
                // Reached only when the choice differs from the current location, so tapping the
                // current entry does nothing. Phone to card goes to MoveToSdCardTask with the
                // chosen card index.
                if (settings.selectedStorage == 0) {
                	com.flurry.android.FlurryAgent.logEvent("6_sdcard1");
                    settings.showProgressDialog("", settings.activity.getResources().getString(R.string.movethefilepleasewait) + "......");
                    new Thread(new MoveToSdCardTask(this, which)).start();
                } else if (which == 0) {//move back to the phone
                	com.flurry.android.FlurryAgent.logEvent("6_Phone_memory");
                    settings.showProgressDialog("",
                            settings.activity.getResources().getString(R.string.movethefilepleasewait) + "......");
                    new Thread(new MoveToPhoneTask(this,which)).start();

                } else if (which != 0 && settings.selectedStorage != 0) {//move to sdcard  other path
                	com.flurry.android.FlurryAgent.logEvent("6_sdcard2");
                    settings.showProgressDialog("",
                            settings.activity.getResources().getString(R.string.movethefilepleasewait) + "......");
                    new Thread(new FileMoveTask(this,which)).start();

                }
            }
        }
        }
        }
