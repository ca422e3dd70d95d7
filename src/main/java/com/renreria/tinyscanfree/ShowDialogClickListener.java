package com.renreria.tinyscanfree;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    ShowDialogClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {
        // Opens the options dialog with true.
        activity.showOptionsDialog(true);

    }
}
