/*
 * Carries out Activity_Main's follow-up work once a background job reports back, choosing by
 * msg.what: it refreshes the list after a delete or move, turns the finished PDFs or JPEGs of the
 * selection into file URIs and sends them out, restarts the PDF export after cleanup, and handles
 * the name-clash and upgrade messages. handleMessage builds the URI list, addPdf finds where each
 * document's PDF lives for the current export mode and keeps only files that exist, and share
 * sends the list to the target chosen by the activity's share mode. Every case reads the
 * activity's fields directly, so its selection, modes and folder paths must be set before the
 * message is sent.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.print.PrintManager;
import android.view.View;
import android.widget.Toast;

import com.data.model.FileItem;
import com.data.model.PhotoItem;
import com.easyinc.scanner.R;
import com.obrevio.tools.AppUtils;
import com.obrevio.tools.FileSizeUtils;
import com.renreria.adpter.PrintAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Handler of Activity_Main for the results of its background work: 0 after a delete, 3 when the
 * PDFs of the selection are ready, 11 when the temporary PDFs are cleaned, 21 after a move, 31 for
 * a name that is already taken, 33 when the JPEGs of the selection are ready, 10020 after the
 * upgrade.
 */
class ShareMessageHandler extends Handler {
    /**
     * Every case reads or calls into this activity; the handler keeps no other state.
     */
    final Activity_Main activity;

    ShareMessageHandler(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
        case 21:
            // In move mode the cleared selection shows the search again, which filters the list
            // anew; otherwise the list is read from disk again.
            if (activity.moveMode) {
                activity.clearSelectionUiMove();
            } else {
                activity.clearSelectionUi();
                activity.reloadList();
            }
            break;
        case 3:
            activity.progressBar.setVisibility(View.GONE);
            // Export mode 0 keeps each document's PDF in its own folder, named after it; the
            // other modes write into the temporary folders.
            ArrayList<Uri> pdfs = new ArrayList<Uri>();
            // A folder adds one PDF per entry inside it. In search mode a document's location
            // comes from its own parent path, because results can come from any folder. Otherwise
            // the document sits in docsDir. The directory strings are joined to names without a
            // separator, so they must end in one.
            for (FileItem item : Activity_Main.selectedFolders) {
                if (item.isFolder()) {
                    File[] docs = new File(activity.foldersDir + item.getName()).listFiles();
                    // listFiles gives null for a missing or unreadable folder, and such a folder
                    // adds nothing.
                    if (docs != null) {
                        for (File doc : docs) {
                            // Documents inside a folder get a temporary subfolder named after that
                            // folder, with the trailing slash that addPdf needs to join the file
                            // name.
                            addPdf(pdfs, doc, activity.tempFoldersDir + item.getName() + "/");
                        }
                    }
                } else if (activity.searchMode) {
                    addPdf(pdfs, new File(item.getParentPath() + item.getName()), activity.tempDocsDir);
                } else {
                    addPdf(pdfs, new File(activity.docsDir + item.getName()), activity.tempDocsDir);
                }
            }
            // When no PDF was found, share returns at once and the user sees nothing.
            share(pdfs, activity.shareMode, "application/pdf");
            break;
        case 11:
            // The documents found at start-up get their PDFs once.
            activity.prefsEditor.putBoolean("isUpdate3", false);
            // commit writes the flag synchronously, so it is stored before the export starts.
            activity.prefsEditor.commit();
            activity.startPdfExport();
            break;
        case 31:
            activity.showToast(activity.getResources().getString(R.string.filealreadyexists));
            break;
        case 33:
            activity.progressBar.setVisibility(View.GONE);
            // Export mode 0 sends the pages themselves; the other modes the smaller copies.
            ArrayList<Uri> jpegs = new ArrayList<Uri>();
            // Mode 0 shares the selected pages' own files in selection order. Other modes take
            // every file in jpegDir that passes the ".jpg" filter, in whatever order listFiles
            // returns them.
            if (activity.exportMode == 0) {
                for (PhotoItem photo : activity.selectedPages) {
                    jpegs.add(Uri.fromFile(new File(photo.getPath())));
                }
            } else {
                File[] files = new File(activity.jpegDir).listFiles(activity.new NameContainsFilter(".jpg"));
                if (files != null) {
                    for (File file : files) {
                        jpegs.add(Uri.fromFile(file));
                    }
                }
            }
            // The JPEG path uses jpegShareMode, separate from the PDF path's shareMode, so the two
            // can go to different targets.
            share(jpegs, activity.jpegShareMode, "image/jpeg");
            break;
        case 10020:
            activity.upgradeButton.setVisibility(View.GONE);
            activity.adsLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Builds the expected PDF path and adds it only if it exists. For example, with a document
     * "Scan1" in folder "Receipts", mode 0 looks for foldersDir + "Receipts/Scan1/Scan1.pdf".
     * Other modes look for tempFoldersDir + "Receipts/Scan1.pdf".
     */
    private void addPdf(ArrayList<Uri> uris, File doc, String tempDir) {
        File pdf;
        if (activity.exportMode == 0) {
            pdf = new File(doc, doc.getName() + ".pdf");
        } else {
            pdf = new File(tempDir + doc.getName() + ".pdf");
        }
        // A PDF that is not there is skipped without notice, so the list can be shorter than the
        // selection.
        if (pdf.exists()) {
            uris.add(Uri.fromFile(pdf));
        }
    }

    /**
     * mode: 0 share, 1 print, 2 e-mail, 3 open with, 4 the PDF viewer, 11 to 15 Box, Google
     * Drive, Dropbox, Evernote, OneDrive.
     */
    @SuppressLint("NewApi")
    private void share(ArrayList<Uri> uris, int mode, String type) {
        // This check also guarantees that uris.get(0) in the modes below is valid.
        if (uris.isEmpty()) {
            return;
        }
        switch (mode) {
        case 0:
            Intent send;
            // For example, three PDFs go out as one ACTION_SEND_MULTIPLE with the list under
            // EXTRA_STREAM. A single PDF goes out as ACTION_SEND with just that URI.
            if (uris.size() > 1) {
                send = new Intent(Intent.ACTION_SEND_MULTIPLE);
                send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                send = new Intent(Intent.ACTION_SEND);
                send.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            send.setType(type);
            send.putExtra(Intent.EXTRA_SUBJECT, "Simple Scanner");
            activity.startActivity(Intent.createChooser(send, activity.getResources().getString(R.string.share)));
            break;
        case 1:
            // The print, open-with and viewer modes use only the first URI and ignore the rest.
            // The print name drops every ".pdf" in the file name, so "Scan1.pdf" becomes "Scan1".
            String path = uris.get(0).getPath();
            activity.app.setPrintPath(path);
            activity.app.setPrintName(new File(path).getName().replace(".pdf", ""));
            activity.app.setPageCount(FileSizeUtils.getPdfPageCount(path));
            // Any exception from the print service ends in the short "printing error." toast
            // instead of a crash.
            try {
                PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                printManager.print(activity.app.getPrintName(), new PrintAdapter(activity.app), null);
            } catch (Exception e) {
                Toast.makeText(activity.context, "printing error.", Toast.LENGTH_SHORT).show();
            }
            break;
        case 2:
            // A false result from shareToApps means no matching app took the files, and the
            // mail-not-found toast is shown.
            if (!activity.shareToApps("mail", uris)) {
                Toast.makeText(activity.context, activity.getResources().getString(R.string.cannofindmail), Toast.LENGTH_SHORT).show();
            }
            break;
        case 3:
            Intent open = new Intent(Intent.ACTION_VIEW);
            open.setDataAndType(uris.get(0), type);
            // Request code 3 brings the chooser's result back to the activity's onActivityResult.
            activity.startActivityForResult(Intent.createChooser(open, "Export"), 3);
            break;
        case 4:
            // If the viewer is installed, its launch intent is opened with the first file.
            // Otherwise the user is sent to its store page.
            if (AppUtils.isPackageInstalled(activity, "com.easyinc.pdfviewer")) {
                Intent viewer = activity.getPackageManager().getLaunchIntentForPackage("com.easyinc.pdfviewer");
                viewer.setDataAndType(uris.get(0), type);
                activity.startActivity(viewer);
            } else {
                AppUtils.openPdfViewerStore(activity);
            }
            break;
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
            // The mode minus 11 picks the entry passed to shareToApps. For example, mode 13 gives
            // index 2, "dropbox", and mode 15 gives "skydrive".
            String[] targets = { "com.box.android", "com.google.android.apps.docs", "dropbox", "evernote", "skydrive" };
            if (!activity.shareToApps(targets[mode - 11], uris)) {
                Toast.makeText(activity.context, activity.getResources().getString(R.string.notfoundapp), Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }
}
