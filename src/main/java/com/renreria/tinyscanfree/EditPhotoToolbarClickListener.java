/*
 * Dispatches clicks on the editor toolbar by view id to actions on Activity_EditPhoto. Back, the
 * phone list popup, camera and delete do nothing while photo.isBusy is set; gallery, share, email,
 * upload and the page picker run regardless. Camera and album launches first store the folder path
 * as the app's work directory and commit the where flag. The delete button opens a confirmation
 * dialog whose listeners receive this listener and reach the activity through its photo field.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.easyinc.scanner.R;

class EditPhotoToolbarClickListener implements View.OnClickListener {

    final Activity_EditPhoto photo;

    EditPhotoToolbarClickListener(Activity_EditPhoto photo) {
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Ids without a case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.edit_photo_back:
                if (!photo.isBusy) {
                    // With unsaved changes, sendAfterExport is cleared and confirmExit shows a
                    // prompt. Only an unmodified document finishes the screen at once.
                    if (photo.app.hasUnsavedChanges()) {
                        photo.sendAfterExport = false;
                        photo.confirmExit();
                    } else {
                        photo.finish();
                    }
                }
                break;

            case R.id.edit_photo_list:

                // On tablets the pad popup opens even while busy; on phones the popup opens only
                // when not busy.
                if (photo.app.isTablet()) {
                    photo.initPadPopup();
                    // The negative y offset shifts the popup up from the anchor by 48 dp,
                    // converted to pixels by dipToPx.
                    photo.popupWindow.showAsDropDown(v, 0, -photo.dipToPx(48.0F));
                } else {
                    if (!photo.isBusy) {
                        photo.initPopup();
                        photo.popupWindow.showAsDropDown(v, 0, -photo.dipToPx(48.0F));
                    }
                }

                break;

            case R.id.edit_photo_takephoto:

                if (!photo.isBusy) {
                    photo.app.setWorkDirectory(photo.preferences.getString("folder_path", "") + "/");
                    photo.editor.putBoolean("where", true);
                    photo.editor.commit();
                    // Tablets get Activity_PadCamera and phones Activity_CameraPreview.
                    if (photo.app.isTablet()) {
                        intent = new Intent(photo.context, Activity_PadCamera.class);
                    } else {
                        intent = new Intent(photo.context, Activity_CameraPreview.class);
                    }
                    photo.startActivity(intent);
                }
                break;
            case R.id.edit_photo_gallery:
                // Same choice as the popup's gallery entry: the picker with request code 12, or
                // LocalAlbumActivity.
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
                    intent = new Intent(photo, LocalAlbumActivity.class);
                    photo.startActivity(intent);
                }
                break;
            case R.id.edit_photo_share:
                // Share passes code 1 and email code 2 to handleAction.
                photo.handleAction(1);
                break;
            case R.id.edit_photo_email_pad:
                photo.handleAction(2);
                break;
            case R.id.edit_photo_upload:
                photo.showUploadDialog();
                break;
            case R.id.edit_photo_page:
                photo.showPagePicker();
                break;
            case R.id.edit_photo_delete:

                if (!photo.isBusy) {
                    // Confirming deletes the page through DeletePageConfirmListener; cancelling
                    // uses a listener whose onClick is empty.
                    AlertDialog deleteDialog = new AlertDialog.Builder(photo.context).setMessage(photo.getString(R.string.areyousuretodeletethispage))
                            .setPositiveButton(photo.getString(R.string.ok), new DeletePageConfirmListener(this))
                            .setNegativeButton(photo.getString(R.string.cancel), new DeletePageCancelListener(this))
                            .create();
                    deleteDialog.show();
                }

                break;

            default:
                break;

        }
    }
}
