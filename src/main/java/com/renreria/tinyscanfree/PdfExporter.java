package com.renreria.tinyscanfree;

import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds one PDF from the numbered page images in the folder named by the "folder_path"
 * preference, then reports completion to the activity handler.
 */
class PdfExporter implements Runnable {
    final Activity_EditPhoto activity;

    PdfExporter(Activity_EditPhoto activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        File dir = new File(activity.preferences.getString("folder_path", ""));
        // Only the first PDF found is removed; any other PDFs in the folder stay.
        File[] lastpdf = dir.listFiles(activity.new ExtensionFilter(".pdf"));
        if (lastpdf != null && lastpdf.length > 0) {
            lastpdf[0].delete();
        }
        // The output file is named after the last path segment of the folder, e.g. "/x/Doc1" gives
        // "/x/Doc1/Doc1.pdf".
        File pdf = new File(activity.preferences.getString("folder_path", "") + "/" +
                activity.preferences
                        .getString("folder_path", "")
                        .substring(
                                activity.preferences.getString("folder_path", "").lastIndexOf("/") + 1,
                                activity.preferences.getString("folder_path", "").length()
                        ) + ".pdf");
        if (pdf.exists()) {
            pdf.delete();
        }
        String[] jpgs = dir.list();

        List<String> photoNameStr = new ArrayList<>();
        if (jpgs != null) {
            for (int i = 0; i < jpgs.length; i++) {
                // Only names of exactly 18 digits plus one character plus "jpg" count as pages;
                // the unescaped dot matches any character.
                if (jpgs[i].matches("[0-9]{18}.jpg")) {
                    photoNameStr.add(jpgs[i]);
                }
            }
        }

        try {
            // A sort failure is logged and pages keep the listing order, which the platform does
            // not guarantee.
            Collections.sort(photoNameStr, activity.photoComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.b.b.ak pageSize = com.b.b.ah.k;
        com.b.b.k document = new com.b.b.k();
        // If opening the output fails, writer stays null and no page is made.
        com.b.b.f.ax writer = null;
        try {
            writer = new com.b.b.f.ax(document, new FileOutputStream(pdf));
            document.a();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.b.b.l e) {
            e.printStackTrace();
        }

        int count = photoNameStr.size();

        for (int k = 0; writer != null && k < count; k++) {
            // The 15th character of the file name selects the page size
            switch (Integer.parseInt(photoNameStr.get(k).substring(14, 15))) {
                case 0:
                    pageSize = com.b.b.ah.a;
                    break;
                case 1:
                    pageSize = com.b.b.ah.k;
                    break;
                case 2:
                    pageSize = com.b.b.ah.c;
                    break;
                case 3:
                    pageSize = com.b.b.ah.j;
                    break;
                case 4:
                    pageSize = com.b.b.ah.l;
                    break;
                case 5:
                    pageSize = new com.b.b.ak(241, 156);
                    break;
                default:
                    pageSize = com.b.b.ah.k;
                    break;
            }
            // Each page is first written to its own temporary PDF in activity.tempDir with that
            // page's size.
            com.b.b.k document1 = new com.b.b.k(pageSize);
            try {
                com.b.b.f.dt.a(document1,
                        new FileOutputStream(activity.tempDir + photoNameStr.get(k) + ".pdf"));

                document1.a();
                com.b.b.s myImg = com.b.b.s.a(dir.getPath() + "/" + photoNameStr.get(k));
                // The image is scaled to the page size only when it reaches or exceeds the page in
                // either dimension; smaller images keep their size.
                if (myImg.ab() >= document1.i().ab() || myImg.ae() >= document1.i().ae()) {
                    myImg.a(document1.i());
                }
                // The image is centred: the offset is half the spare width and height, e.g. a page
                // 600 wide with an image 400 wide gives an offset of 100.
                myImg.a(
                        (document1.i().ab() - myImg.t()) / 2,
                        (document1.i().ae() - myImg.u()) / 2
                );
                document1.a((com.b.b.m) myImg);

            } catch (com.b.b.l de) {
                System.err.println(de.getMessage());
            } catch (IOException ioe) {
                System.err.println(ioe.getMessage());
            } finally {
                // The page document is closed even after an error, so its temporary file is
                // finished before it is read back.
                document1.b();
            }
            try {
                com.b.b.f.dc read = new com.b.b.f.dc(activity.tempDir + photoNameStr.get(k) + ".pdf");

                // The temporary page is appended to the combined PDF and then deleted, so tempDir
                // is emptied page by page.
                writer.b(read);
                read.w();
                File tempPdf = new File(activity.tempDir + photoNameStr.get(k) + ".pdf");
                tempPdf.delete();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (com.b.b.l e) {
                e.printStackTrace();

            }
        }
        try {
            document.b();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Message 6 follows an export meant for sending, message 8 a plain export.
        if (activity.sendAfterExport) {
            Message msg = new Message();
            msg.what = 6;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 8;
            activity.handler.sendMessage(msg);
        }
    }
}
