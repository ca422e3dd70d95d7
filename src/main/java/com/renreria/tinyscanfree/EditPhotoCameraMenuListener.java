/*
 * Opens the camera preview from the editor's popup menu, closing the popup first. Unless the
 * editor is busy, it sets the app's work directory to the saved folder path plus a trailing slash
 * and commits where as true before starting the camera.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;

class EditPhotoCameraMenuListener implements View.OnClickListener {


    final Activity_EditPhoto photo;

    EditPhotoCameraMenuListener(Activity_EditPhoto photo) {
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        if (photo.popupWindow != null && photo.popupWindow.isShowing()) {
            photo.popupWindow.dismiss();
        }

        if (!photo.isBusy) {
            photo.app.setWorkDirectory(photo.preferences.getString("folder_path", "") + "/");
            photo.editor.putBoolean("where", true);
            photo.editor.commit();
            Intent intent = new Intent(photo.context, Activity_CameraPreview.class);
            photo.startActivity(intent);
        }
    }
}
