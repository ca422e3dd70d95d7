/*
 * Hands the tap straight to the folder screen's showMergeDialog; no state is read or changed here.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class FolderMergeClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    FolderMergeClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {
        // Opens the merge dialog, with the keyboard.
        activity.showMergeDialog(true);

    }
}
