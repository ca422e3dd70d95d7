/*
 * Routes clicks on the main screen's buttons to Activity_Main by view id. Most cases call one
 * activity method. The others build dialogs whose listeners (delete confirm, upload targets, merge
 * save and cancel) hold this object as owner and reach the activity through mainActivity. The
 * selection lives in the static Activity_Main.selectedFolders list and in each FileItem's selected
 * flag. The select-all case keeps both in step with the folders list, the active adapter's
 * selectionMode and the selection bar, while delete, merge and share act on whatever
 * selectedFolders holds when they run.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.data.model.FileItem;
import com.easyinc.scanner.R;

class MainClickListener implements OnClickListener {
    final Activity_Main mainActivity;

    MainClickListener(Activity_Main activity_Main) {
        this.mainActivity = activity_Main;
    }

    @Override
    @SuppressLint("InflateParams")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_camera:
                // From API 23 the permission is checked at run time: without it only the request
                // is made and the capture does not start, so the user taps again after granting.
                // Older versions start at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (this.mainActivity.permissionsGranted) {
                        // The camera button passes true and the gallery button passes false to
                        // startCapture.
                        this.mainActivity.startCapture(true);
                        return;
                    } else {
                        this.mainActivity.requestStoragePermissions();
                        return;
                    }
                } else {
                    this.mainActivity.startCapture(true);
                    return;
                }
            case R.id.main_gallery:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (this.mainActivity.permissionsGranted) {
                        this.mainActivity.startCapture(false);
                        return;
                    } else {
                        this.mainActivity.requestStoragePermissions();
                        return;
                    }
                } else {
                    this.mainActivity.startCapture(false);
                    return;
                }
            case R.id.main_more:
                // showSortMenu prepares popupWindow before it is shown, and the y offset of minus
                // 48 dp, converted by dpToPx, lifts the popup over its anchor button.
                this.mainActivity.showSortMenu();
                this.mainActivity.popupWindow.showAsDropDown(view, 0, -this.mainActivity.dpToPx(48.0f));
                return;
            case R.id.main_selectall:
                // Select-all state is read from the button's own label: the selectall text leads
                // to selecting everything, the deleteall text to clearing. A label matching
                // neither changes nothing here but still reaches updateMergeButton.
                if (this.mainActivity.selectAllButton.getText().toString().equals(Activity_Main.instance.getResources().getString(R.string.selectall))) {
                    //selectall
                    this.mainActivity.selectAllButton.setText(Activity_Main.instance.getResources().getString(R.string.deleteall));
                    // Clearing first keeps an item from being listed twice when some were already
                    // selected before every folder is added.
                    Activity_Main.selectedFolders.clear();
                    for (int i = 0; i < this.mainActivity.folders.size(); i++) {
                        this.mainActivity.folders.get(i).setSelected(true);
                        FileItem folderItem = this.mainActivity.folders.get(i);
                        Activity_Main.selectedFolders.add(folderItem);
                    }
                    // listType 0 drives the grid adapter and any other value drives the list
                    // adapter; only the active one enters selection mode and is refreshed.
                    if (this.mainActivity.listType == 0) {
                        this.mainActivity.gridAdapter.selectionMode = true;
                        this.mainActivity.gridAdapter.notifyDataSetChanged();
                    } else {
                        this.mainActivity.listAdapter.selectionMode = true;
                        this.mainActivity.listAdapter.notifyDataSetChanged();
                    }
                    this.mainActivity.showSelectionBar();
                } else if (this.mainActivity.selectAllButton.getText().toString().equals(Activity_Main.instance.getResources().getString(R.string.deleteall))) {
                    //deselect all
                    this.mainActivity.selectAllButton.setText(Activity_Main.instance.getResources().getString(R.string.selectall));
                    // Each folder is unflagged and handed to removeFolder; what is left in
                    // selectedFolders afterwards decides whether selection mode ends.
                    for (int i = 0; i < this.mainActivity.folders.size(); i++) {
                        this.mainActivity.folders.get(i).setSelected(false);
                        mainActivity.removeFolder(mainActivity.folders.get(i));
                    }
                    // An empty selection ends selecting, using the move-mode variant of the
                    // cleanup when moveMode is set; otherwise selection mode stays on and the bar
                    // is shown.
                    if (Activity_Main.selectedFolders.isEmpty()) {
                        if (mainActivity.moveMode) {
                            mainActivity.clearSelectionUiMove();
                        } else {
                            mainActivity.clearSelectionUi();
                        }
                        mainActivity.selecting = false;
                        if (mainActivity.listType == 0) {
                            mainActivity.gridAdapter.selectionMode = false;
                        }else{
                            mainActivity.listAdapter.selectionMode = false;
                        }
                    }else{
                        if (mainActivity.listType == 0) {
                            mainActivity.gridAdapter.selectionMode = true;
                        }else{
                            mainActivity.listAdapter.selectionMode = true;
                        }
                        mainActivity.showSelectionBar();
                    }
                    // The active adapter is refreshed in both outcomes so it redraws with the
                    // cleared flags.
                    if (this.mainActivity.listType == 0) {
                        mainActivity.gridAdapter.notifyDataSetChanged();
                    } else {
                        mainActivity.listAdapter.notifyDataSetChanged();
                    }
                }
                // Runs after either branch so the merge button matches the new selection.
                mainActivity.updateMergeButton();
                return;

            case R.id.main_morelayout:
                this.mainActivity.showMoreMenu();
                this.mainActivity.popupWindow.showAsDropDown(view, 0, -this.mainActivity.dpToPx(48.0f));
                return;
            case R.id.main_deletelayout:
                String message = mainActivity.getResources().getString(R.string.areyousuiryouwanttodeletaallselected);

                // OK starts the background delete through MainDeleteConfirmListener; Cancel uses
                // EmptyDialogListener, so the dialog just closes and nothing is removed.
                new AlertDialog.Builder(this.mainActivity.context).setMessage(message).setPositiveButton(this.mainActivity.getResources().getString(R.string.ok), new MainDeleteConfirmListener(this)).setNegativeButton(this.mainActivity.getResources().getString(R.string.cancel), new EmptyDialogListener(this)).create().show();
                return;
            case R.id.main_uploadlayout:
                // Inflated with a null parent because the view becomes the content of the
                // AlertDialog built next, which is why onClick suppresses the InflateParams lint
                // warning.
                View uploadingDialog = this.mainActivity.inflater.inflate(R.layout.uploading_dropbox_box_dialog, null);
                final AlertDialog uploadingMessageDialog = new AlertDialog.Builder(this.mainActivity.context).setView(uploadingDialog).create();
                LinearLayout uploadingBox = (LinearLayout) uploadingDialog.findViewById(R.id.uploading_box);
                LinearLayout uploadingGoogleDrive = (LinearLayout) uploadingDialog.findViewById(R.id.uploading_googledrive);
                LinearLayout uploadingDropbox = (LinearLayout) uploadingDialog.findViewById(R.id.uploading_dropbox);
                LinearLayout uploadingEvernote = (LinearLayout) uploadingDialog.findViewById(R.id.uploading_evernote);
                LinearLayout uploadingOnedrive = (LinearLayout) uploadingDialog.findViewById(R.id.uploading_onedrive);
                TextView uploadingBoxPro = (TextView) uploadingDialog.findViewById(R.id.uploading_boxpro);
                TextView uploadingGoogleDrivePro = (TextView) uploadingDialog.findViewById(R.id.uploading_googledrivepro);
                TextView uploadingDropboxPro = (TextView) uploadingDialog.findViewById(R.id.uploading_dropboxpro);
                TextView uploadingEvernotePro = (TextView) uploadingDialog.findViewById(R.id.uploading_evernotepro);
                TextView uploadingOnedrivePro = (TextView) uploadingDialog.findViewById(R.id.uploading_onedrivepro);

                // At page step 2 all five pro labels are shown, otherwise hidden; the upload
                // listeners check the same value and open the purchase dialog instead of sharing.
                if (this.mainActivity.app.getPageStep() == 2) {
                    uploadingBoxPro.setVisibility(View.VISIBLE);
                    uploadingGoogleDrivePro.setVisibility(View.VISIBLE);
                    uploadingDropboxPro.setVisibility(View.VISIBLE);
                    uploadingEvernotePro.setVisibility(View.VISIBLE);
                    uploadingOnedrivePro.setVisibility(View.VISIBLE);
                } else {
                    uploadingBoxPro.setVisibility(View.GONE);
                    uploadingGoogleDrivePro.setVisibility(View.GONE);
                    uploadingDropboxPro.setVisibility(View.GONE);
                    uploadingEvernotePro.setVisibility(View.GONE);
                    uploadingOnedrivePro.setVisibility(View.GONE);
                }

                // Each target gets the dialog so its listener can cancel it before acting.
                uploadingBox.setOnClickListener(new UploadBoxListener(this, uploadingMessageDialog));
                uploadingGoogleDrive.setOnClickListener(new UploadGoogleDriveListener(this, uploadingMessageDialog));
                uploadingDropbox.setOnClickListener(new UploadDropboxListener(this, uploadingMessageDialog));
                uploadingEvernote.setOnClickListener(new UploadEvernoteListener(this, uploadingMessageDialog));
                uploadingOnedrive.setOnClickListener(new UploadOneDriveListener(this, uploadingMessageDialog));
                uploadingMessageDialog.show();
                return;
            case R.id.main_mergelayout:
                // Merge accepts documents only: a single folder anywhere in the selection refuses
                // it with a toast.
                boolean onlyDoc = true;
                for (FileItem af : Activity_Main.selectedFolders) {
                    if (af.isFolder()) {
                        onlyDoc = false;
                    }
                }
                if (onlyDoc) {
                    // Exactly one document cannot be merged. With nothing selected, onlyDoc stays
                    // true and the size is 0, so the dialog still opens with an empty name field.
                    if(Activity_Main.selectedFolders.size() == 1){
                        mainActivity.showToast(mainActivity.getResources().getString(R.string.morecocumentshouldbeselected));
                    }else {
                        View view2 = this.mainActivity.inflater.inflate(R.layout.rename_dialog, null);
                        EditText renameText = (EditText) view2.findViewById(R.id.rename_edittext);
                        renameText.setSelectAllOnFocus(true);
                        if (Activity_Main.selectedFolders.size() > 0) {
                            // The first selected document is the merge target, so its display name
                            // is offered as the default and is selected on focus for quick
                            // replacement.
                            String docTitle = Activity_Main.selectedFolders.get(0).getDisplayName();
                            renameText.setText(docTitle);
                        }
                        // Save runs MainMergeConfirmListener, which reads the name back out of
                        // view2; Cancel only dismisses.
                        AlertDialog mergeDialog = new AlertDialog.Builder(this.mainActivity.context).setTitle(this.mainActivity.getResources().getString(R.string.merge)).setView(view2).setPositiveButton(this.mainActivity.getResources().getString(R.string.sav), new MainMergeConfirmListener(this, view2)).setNegativeButton(this.mainActivity.getResources().getString(R.string.cancel), new MainMergeCancelListener(this)).create();
                        mergeDialog.show();
                        // The keyboard is toggled 100 ms later so the dialog's edit field is in
                        // place before input is requested; the dialog's view runs it, so no timer
                        // thread is left behind.
                        view2.postDelayed(new MergeDialogKeyboardTask(this, mergeDialog), 100);
                    }
                } else {
                    mainActivity.showToast(mainActivity.getResources().getString(R.string.onlydocumentcouldcouldbesele));
                }
                return;
            case R.id.main_sharelayout:
                // Sharing passes 1 to showShareSizeDialog, while the upload targets pass 10000
                // after setting their share modes.
                this.mainActivity.showShareSizeDialog(1);
                return;
            case R.id.mainback:
                this.mainActivity.exitSearchMode();
                return;
            case R.id.search_text_delete:
                // This case keeps search mode on; only the back button calls exitSearchMode.
                this.mainActivity.searchEdit.setText("");
                return;
            // Clicks from any other view id are ignored.
            default:
                return;
        }
    }
}
