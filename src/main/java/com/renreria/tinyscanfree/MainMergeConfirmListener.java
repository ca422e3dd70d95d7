/*
 * Merges the second and later selected documents into the first and then names the result. Each
 * source's pages with eighteen-digit jpg names are sorted with Activity_Main.jpegNameComparator
 * and renamed into the first document's folder. Their last three digits are replaced by a counter
 * that starts at the number of such pages already there, so merged pages follow the existing ones.
 * The source's other files and its folder are then deleted. Finally the first folder keeps or
 * takes the typed name, the files PdfFileFilter accepts are deleted from it, the selection UI is
 * cleared and the list reloaded.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.EditText;

import com.easyinc.scanner.R;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

class MainMergeConfirmListener implements OnClickListener {
    final MainClickListener owner;
    final View view2;

    MainMergeConfirmListener(MainClickListener mainClickListener, View view) {
        this.owner = mainClickListener;
        this.view2 = view;
    }

    @Override
    @SuppressLint({"SimpleDateFormat"})
    public void onClick(DialogInterface dialogInterface, int i) {
        EditText renameText = (EditText) this.view2.findViewById(R.id.rename_edittext);
        // A name made only of spaces counts as empty: the toast is shown and nothing is merged or
        // renamed.
        if (renameText.getText().toString().trim().equals("")) {
            owner.mainActivity.showToast(this.owner.mainActivity.getResources().getString(R.string.filemamecouldbeempty));
            return;
        }else {
            // The target's page count is taken again for each source, so pages moved from earlier
            // sources are included: with 4 pages in the target and 3 moved from the first source,
            // the second source starts at 7.
            for (int k = 1; k < Activity_Main.selectedFolders.size(); k++) {
                // The target is always resolved from its own parent path, while sources use
                // docsDir outside search mode.
                File dir = new File(Activity_Main.selectedFolders.get(0).getParentPath() + Activity_Main.selectedFolders.get(0).getName());
                File[] files = dir.listFiles();
                ArrayList<String> paths = new ArrayList();
                if (files != null) {
                    for (int m = 0; m < files.length; m++) {
                        if (files[m].getName().matches("[0-9]{18}.jpg")) {
                            paths.add(files[m].getPath());
                        }
                    }
                }
                int nameCount = paths.size();
                File dir2 = null;
                if (owner.mainActivity.searchMode) {
                    dir2 = new File(Activity_Main.selectedFolders.get(k).getParentPath() + Activity_Main.selectedFolders.get(k).getName());
                } else {
                    dir2 = new File(owner.mainActivity.docsDir + Activity_Main.selectedFolders.get(k).getName());
                }
                File[] files2 = dir2.listFiles();
                ArrayList<String> paths2 = new ArrayList();
                for (File file : files2) {
                    if (file.getName().matches("[0-9]{18}.jpg")) {
                        paths2.add(file.getPath());
                    }
                }
                try {
                    // Sorting fixes the order in which pages receive their new numbers; an
                    // exception from it is printed and the pages keep listFiles order.
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    Collections.sort(paths2, Activity_Main.jpegNameComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (String p : paths2) {
                    File f = new File(p);
                    String newNumber = "";
                    // The counter is padded to three digits: 7 gives 007, 42 gives 042, 123 stays
                    // 123, and 1000 or more is written in full.
                    if (nameCount < 10) {
                        newNumber = "00" + nameCount;
                    } else if (nameCount < 100 && nameCount >= 10) {
                        newNumber = "0" + nameCount;
                    } else {
                        newNumber = nameCount + "";
                    }
                    // The first 15 characters of the page name are kept and the counter replaces
                    // the rest, so with the counter at 4 a page's last three digits become 004.
                    String fName = f.getName().substring(0, 15) + newNumber + ".jpg";
                    // A failed move shows a toast, but the counter still advances, so the next
                    // page's number skips one.
                    if (!f.renameTo(new File(Activity_Main.selectedFolders.get(0).getParentPath() + Activity_Main.selectedFolders.get(0).getName() + "/" + fName))) {
                        owner.mainActivity.showToast(owner.mainActivity.getResources().getString(R.string.therewasadadaerrorinfilemovement));
                    }
                    nameCount++;
                }
                // The other files left in the source document are deleted; a page that could not
                // be moved stays, and so does the folder, which is removed only when empty.
                File[] children = dir2.listFiles();
                for (File file : children) {
                    if (!file.getName().matches("[0-9]{18}.jpg")) {
                        file.delete();
                    }
                }
                dir2.delete();
            }
                // A name equal to the first document's display name, compared untrimmed, leaves
                // the folder in place and only deletes the files PdfFileFilter accepts.
                if (Activity_Main.selectedFolders.size() > 0 && renameText.getText().toString().equals(Activity_Main.selectedFolders.get(0).getDisplayName())) {
                    File curdir2 = new File(Activity_Main.selectedFolders.get(0).getParentPath() + Activity_Main.selectedFolders.get(0).getName());
                    String[] files = curdir2.list(owner.mainActivity.new PdfFileFilter());
                    if (files != null) {
                        for (String file : files) {
                            File f = new File(Activity_Main.selectedFolders.get(0).getParentPath() + Activity_Main.selectedFolders.get(0).getName() + "/" + file);
                            f.delete();
                        }
                    }
                } else {
                    String folderName = renameText.getText().toString();
                    String displayFolderName = renameText.getText().toString();
                    // For a name isValidFileName rejects, each of * / \ " : ? | < > is replaced
                    // with a dash, and a dash plus the yyyyMMddHHmmss time is appended, so a:b
                    // becomes a-b- followed by fourteen digits. saveDisplayName keeps the typed
                    // name for that folder.
                    if (!owner.mainActivity.isValidFileName(folderName)) {
                        Timestamp tsTemp = new Timestamp(System.currentTimeMillis());
                        folderName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(tsTemp);
                        folderName = displayFolderName.replaceAll("([*/\\\\\":?|<>])", "-") + "-" + folderName;
                        owner.mainActivity.saveDisplayName(folderName, renameText.getText().toString());
                    }
                    File newdir2 = new File(Activity_Main.selectedFolders.get(0).getParentPath() + folderName);
                    if (Activity_Main.selectedFolders.size() > 0) {
                        // A name another document holds is refused; the pages stay under the
                        // first document's name.
                        if (!new File(Activity_Main.selectedFolders.get(0).getParentPath() + Activity_Main.selectedFolders.get(0).getName()).renameTo(newdir2)) {
                            owner.mainActivity.showToast(owner.mainActivity.getResources().getString(R.string.filealreadyexists));
                            newdir2 = new File(Activity_Main.selectedFolders.get(0).getParentPath() + Activity_Main.selectedFolders.get(0).getName());
                        }
                    }
                    // The filtered files are cleared in the renamed (or kept) folder just as they
                    // are in the same-name branch.
                    String[] files1 = newdir2.list(owner.mainActivity.new PdfFileFilter());
                    if (files1 != null) {
                        for (String file : files1) {
                            File f = new File(newdir2.getPath() + "/" + file);
                            f.delete();
                        }
                    }
                }
                // Cleanup follows moveMode as in the select-all case, and reloadList is then
                // called so the list shows the merged result.
                if (owner.mainActivity.moveMode) {
                    owner.mainActivity.clearSelectionUiMove();
                } else {
                    owner.mainActivity.clearSelectionUi();
                }
                owner.mainActivity.reloadList();
                dialogInterface.dismiss();
                return;
        }
    }
}
