/*
 * Imports pages from the editor's popup menu, closing the popup first. The setting_import_gallery
 * preference picks the source: the system image picker, answered with request code 12, or the
 * app's LocalAlbumActivity, which is preceded by setting the work directory, turning album mode
 * off and committing where as true.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;

class EditPhotoGalleryMenuListener implements View.OnClickListener {


    final Activity_EditPhoto photo;

    EditPhotoGalleryMenuListener(Activity_EditPhoto photo) {
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        if (photo.popupWindow != null) {

            if (photo.popupWindow.isShowing()) {
                photo.popupWindow.dismiss();
            }
        }

        // Unlike the camera entry, this path does not check isBusy.
        if (photo.preferences.getBoolean("setting_import_gallery", false)) {
            Intent intentPhoto = new Intent(Intent.ACTION_PICK);
            intentPhoto.setType("image/*");
            intentPhoto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photo.startActivityForResult(intentPhoto, 12);
        } else {
            photo.app.setWorkDirectory(photo.preferences.getString("folder_path", "") + "/");
            photo.app.setAlbumMode(false);
            photo.editor.putBoolean("where", true);
            photo.editor.commit();
            Intent intent = new Intent(photo,LocalAlbumActivity.class);
            photo.startActivity(intent);
        }
    }
}
