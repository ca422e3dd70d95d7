/*
 * Messages run on the thread that created this handler, since it is built without a looper
 * argument, and each code becomes UI work on Activity_FolderFile. Delete and move reload the list.
 * The export codes first build a list of file URIs, then pick a route from shareMode. The PDF
 * route finds each file from exportFolderList and exportQuality; the JPEG route takes whatever
 * lies in jpgExportDir. share and sendTo then wrap the list in send-multiple intents, and sendTo
 * keeps only the apps whose names contain a key.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.print.PrintManager;
import android.widget.Toast;

import com.easyinc.scanner.R;
import com.obrevio.tools.AppUtils;
import com.obrevio.tools.FileSizeUtils;
import com.renreria.adpter.PrintAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Takes the results of Activity_FolderFile's background work: 0 the selection was deleted, 21 it
 * was moved, 31 the new name is taken, 3 the PDFs and 33 the JPEGs are ready to be sent on as
 * shareMode says.
 */
class FolderFileHandler extends Handler {
    // shareMode 11 to 15: Box, Google Drive, Dropbox, Evernote, OneDrive.
    private static final String[] UPLOAD_APPS = { "com.box.android", "com.google.android.apps.docs",
            "dropbox", "evernote", "skydrive" };

    /**
     * The screen's fields are read when the message arrives, not when it is sent, so shareMode,
     * exportQuality and the export lists must already be set.
     */
    final Activity_FolderFile folder;

    FolderFileHandler(Activity_FolderFile folder) {
        this.folder = folder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Delete and move have one outcome: leave select mode, then reload the folder's files.
        case 0:
        case 21:
            folder.exitSelectMode();
            folder.refreshFiles();
            break;
        case 31:
            folder.showToast(folder.getResources().getString(R.string.filealreadyexists));
            break;
        case 3:
            // Original quality leaves each PDF in its document folder, the others in pdfExportDir.
            ArrayList<Uri> pdfs = new ArrayList<Uri>();
            for (Map<String, String> map : folder.exportFolderList) {
                // Example: with exportQuality 0, a document at path /x named A gives /x/A.pdf;
                // otherwise it gives pdfExportDir + "A.pdf", so pdfExportDir must end with a
                // separator.
                if (folder.exportQuality == 0) {
                    pdfs.add(Uri.fromFile(new File(map.get("path") + "/" + map.get("name") + ".pdf")));
                } else {
                    pdfs.add(Uri.fromFile(new File(folder.pdfExportDir + map.get("name") + ".pdf")));
                }
            }
            // Mode 0 shares, 1 prints, 3 opens a chooser, 4 opens the dedicated viewer, and any
            // other mode goes through sendTo.
            switch (folder.shareMode) {
            case 0:
                share(pdfs, "application/pdf");
                break;
            case 1:
                // The print, open and viewer routes use only the first PDF, so exportFolderList
                // needs at least one entry.
                folder.app.setPrintPath(pdfs.get(0).getPath());
                // The print name is the file name with ".pdf" removed, so A.pdf gives A; replace
                // removes every occurrence of ".pdf".
                folder.app.setPrintName(new File(pdfs.get(0).getPath()).getName().replace(".pdf", ""));
                // Path, name and page count are stored on the app object before printing, because
                // PrintAdapter is given that object.
                folder.app.setPageCount(FileSizeUtils.getPdfPageCount(pdfs.get(0).getPath()));
                try {
                    PrintManager printManager = (PrintManager) folder.getSystemService(Context.PRINT_SERVICE);
                    printManager.print(folder.app.getPrintName(), new PrintAdapter(folder.app), null);
                } catch (Exception e) {
                    Toast.makeText(folder.context, "printing error.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                Intent open = new Intent(Intent.ACTION_VIEW);
                open.setDataAndType(pdfs.get(0), "application/pdf");
                folder.startActivityForResult(Intent.createChooser(open, "Export"), 3);
                break;
            case 4:
                // Without that package installed, AppUtils.openPdfViewerStore is called instead.
                if (AppUtils.isPackageInstalled(folder, "com.easyinc.pdfviewer")) {
                    Intent intent = folder.getPackageManager().getLaunchIntentForPackage("com.easyinc.pdfviewer");
                    intent.setDataAndType(pdfs.get(0), "application/pdf");
                    folder.startActivity(intent);
                } else {
                    AppUtils.openPdfViewerStore(folder);
                }
                break;
            default:
                sendTo(pdfs, "application/pdf");
                break;
            }
            break;
        case 33:
            ArrayList<Uri> jpgs = new ArrayList<Uri>();
            // listFiles returns null when the directory is missing or unreadable, which leaves the
            // list empty; otherwise every file in it is sent.
            File[] files = new File(folder.jpgExportDir).listFiles();
            if (files != null) {
                for (File file : files) {
                    jpgs.add(Uri.fromFile(file));
                }
            }
            // JPEGs have only two routes: mode 0 shares and every other mode goes to sendTo.
            if (folder.shareMode == 0) {
                share(jpgs, "image/jpeg");
            } else {
                sendTo(jpgs, "image/jpeg");
            }
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }

    private void share(ArrayList<Uri> uris, String type) {
        // One chooser over every app that accepts a multiple send of this type, with no filtering.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        folder.startActivity(Intent.createChooser(intent, "Share"));
    }

    /** E-mail (shareMode 2) or an upload app (11 to 15): only the apps whose name matches. */
    @SuppressLint("DefaultLocale")
    private void sendTo(ArrayList<Uri> uris, String type) {
        // Mode 2 matches on "mail"; modes 11 to 15 index UPLOAD_APPS from 0, so mode 12 gives
        // index 1.
        String packageStr = folder.shareMode == 2 ? "mail" : UPLOAD_APPS[folder.shareMode - 11];
        Intent query = new Intent(Intent.ACTION_SEND_MULTIPLE);
        query.setType(type);
        List<Intent> intents = new ArrayList<Intent>();
        // Every activity that accepts this send is checked, and it is kept when its package or
        // class name, lower-cased, contains the key.
        for (ResolveInfo info : folder.getPackageManager().queryIntentActivities(query, 0)) {
            if (info.activityInfo.packageName.toLowerCase().contains(packageStr)
                    || info.activityInfo.name.toLowerCase().contains(packageStr)) {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType(type);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // Each match gets its own intent, pinned to its package, so the chooser lists
                // exactly those apps.
                intent.setPackage(info.activityInfo.packageName);
                intents.add(intent);
            }
        }
        if (intents.size() > 0) {
            // The first match becomes the chooser's main intent and the rest go in as initial
            // intents, so each match appears once; request code 3 is the same as in the open
            // route.
            Intent chooser = Intent.createChooser(intents.remove(0), "Export");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[] {}));
            folder.startActivityForResult(chooser, 3);
        } else if (folder.shareMode == 2) {
            Toast.makeText(folder.context, folder.getResources().getString(R.string.cannofindmail), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(folder.context, folder.getResources().getString(R.string.notfoundapp), Toast.LENGTH_SHORT).show();
        }
    }
}
