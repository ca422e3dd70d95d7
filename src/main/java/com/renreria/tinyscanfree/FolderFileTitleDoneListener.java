package com.renreria.tinyscanfree;

import android.view.View;

import com.easyinc.scanner.R;
import com.obrevio.tools.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Renames the folder to the name typed in the title, with the main screen's refusals: an empty
 * name, or one that another folder shows. A name a file cannot hold is kept as typed, as there.
 */
class FolderFileTitleDoneListener implements View.OnClickListener {

    final Activity_FolderFile file;

    FolderFileTitleDoneListener(Activity_FolderFile file) {
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        String name = file.titleEdit.getText().toString();
        // A name of only spaces counts as empty. A name with other characters is kept with its
        // spaces untrimmed.
        if (name.trim().equals("")) {
            file.showToast(file.getResources().getString(R.string.filemamecouldbeempty));
            return;
        }
        // The unchanged name touches no file.
        if (!name.equals(file.titleText.getText().toString())) {
            // The duplicate check runs before any rename, so a refused name leaves the folder and
            // the title as they were.
            if (Activity_Main.instance.hasFolderNamed(name)) {
                file.showToast(file.getResources().getString(R.string.filealreadyexists));
                return;
            }
            String folderName = name;
            if (!file.isValidFileName(name)) {
                // For example, "a:b" becomes "a-b-" followed by a 14-digit stamp, and "a:b" is
                // saved as its display name.
                folderName = name.replaceAll("([*/\\\\\":?|<>])", "-") + "-"
                        + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
                file.saveDisplayName(folderName, name);
            }
            File renamed = new File(file.documentsPath + folderName);
            // The result of renameTo is not checked, so folderPath and the title follow the new
            // name either way.
            new File(file.folderPath).renameTo(renamed);
            file.folderPath = renamed.getPath();
            file.titleText.setText(name);
        }
        // The edit controls are closed for an unchanged name as well as a renamed one.
        file.titleText.setVisibility(View.VISIBLE);
        file.titleEdit.setVisibility(View.GONE);
        file.doneButton.setVisibility(View.GONE);
        file.editButton.setVisibility(View.VISIBLE);
        AppUtils.hideKeyboard(file.context, file.titleEdit);
        file.refreshFiles();
    }
}
