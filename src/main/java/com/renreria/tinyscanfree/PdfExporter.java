/*
 * Builds a single PDF from a folder's page JPEGs on a worker thread. The folder path comes from
 * the "folder_path" preference. It deletes old PDFs and collects file names of eighteen digits
 * ending in jpg, sorted with the activity's photoComparator. Each image is written as a one-page
 * temporary PDF in tempDir, at a page size chosen by its name, and that page is copied into the
 * merged file through PdfCopy. Last, it closes the merged document and posts message 6 or 8 to the
 * handler, depending on sendAfterExport.
 */
package com.renreria.tinyscanfree;

import android.os.Message;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PdfExporter implements Runnable {
    final Activity_EditPhoto activity;

    PdfExporter(Activity_EditPhoto activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        File dir = new File(activity.preferences.getString("folder_path", ""));
        File[] lastpdf = dir.listFiles(activity.new ExtensionFilter(".pdf"));
        // listFiles returns null when the folder is missing or unreadable. Only the first .pdf
        // found is deleted.
        if (lastpdf != null && lastpdf.length > 0) {
            lastpdf[0].delete();
        }
        // The output is named after the folder's last path segment: "/sdcard/Scans/Doc1" gives
        // "/sdcard/Scans/Doc1/Doc1.pdf".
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
        // A null listing leaves the name list empty, so the merged PDF gets no pages.
        String[] jpgs = dir.list();

        List<String> photoNameStr = new ArrayList<>();
        if (jpgs != null) {
            for (int i = 0; i < jpgs.length; i++) {
                if (jpgs[i].matches("[0-9]{18}.jpg")) {
                    photoNameStr.add(jpgs[i]);
                }
            }
        }

        try {
            // If the comparator throws, the error is printed and the export goes on with the list
            // in whatever order it then holds.
            Collections.sort(photoNameStr, activity.photoComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Rectangle pageSize = PageSize.A4;
        Document document = new Document();
        // If opening the output fails, writer stays null and no page is made.
        PdfCopy writer = null;
        try {
            // PdfCopy writes the merged output; the per-image PDFs made below are imported into
            // it.
            writer = new PdfCopy(document, new FileOutputStream(pdf));
            document.open();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        int count = photoNameStr.size();

        // If the output could not be opened, writer is null and the loop makes no pages.
        for (int k = 0; writer != null && k < count; k++) {
            // The 15th character of the file name selects the page size
            switch (Integer.parseInt(photoNameStr.get(k).substring(14, 15))) {
                // Example: "123456789012345678.jpg" has '5' at index 14, which picks the 241 by
                // 156 point page. The digits 6 to 9 fall to A4.
                case 0:
                    pageSize = PageSize.LETTER;
                    break;
                case 1:
                    pageSize = PageSize.A4;
                    break;
                case 2:
                    pageSize = PageSize.LEGAL;
                    break;
                case 3:
                    pageSize = PageSize.A3;
                    break;
                case 4:
                    pageSize = PageSize.A5;
                    break;
                case 5:
                    pageSize = new Rectangle(241, 156);
                    break;
                default:
                    pageSize = PageSize.A4;
                    break;
            }
            Document document1 = new Document(pageSize);
            try {
                // tempDir is joined without a separator, so it must end with one. The temporary
                // name is the image name plus ".pdf", for example "…678.jpg.pdf".
                PdfWriter.getInstance(document1,
                        new FileOutputStream(activity.tempDir + photoNameStr.get(k) + ".pdf"));

                document1.open();
                Image myImg = Image.getInstance(dir.getPath() + "/" + photoNameStr.get(k));
                // An image is scaled down, keeping its aspect ratio, only when it reaches the page
                // width or height; smaller images keep their size.
                if (myImg.getWidth() >= document1.getPageSize().getWidth() || myImg.getHeight() >= document1.getPageSize().getHeight()) {
                    myImg.scaleToFit(document1.getPageSize().getWidth(), document1.getPageSize().getHeight());
                }
                // This centers the image. On A4 (595 by 842 points), an image scaled to 595 by 400
                // is placed at x 0 and y 221.
                myImg.setAbsolutePosition(
                        (document1.getPageSize().getWidth() - myImg.getScaledWidth()) / 2,
                        (document1.getPageSize().getHeight() - myImg.getScaledHeight()) / 2
                );
                document1.add(myImg);

            } catch (DocumentException de) {
                System.err.println(de.getMessage());
            } catch (IOException ioe) {
                System.err.println(ioe.getMessage());
            } finally {
                // The temporary document is closed here, even after an error, so its file is
                // written before the PdfReader below opens it.
                document1.close();
            }
            try {
                // If the temporary PDF is missing or broken, the error is printed, this image adds
                // no page and its temporary file is not deleted.
                PdfReader read = new PdfReader(activity.tempDir + photoNameStr.get(k) + ".pdf");

                for (int page = 1; page <= read.getNumberOfPages(); page++) {
                    writer.addPage(writer.getImportedPage(read, page));
                }
                // freeReader releases the copy's hold on this reader before the reader closes and
                // its temporary file is deleted.
                writer.freeReader(read);
                read.close();
                File tempPdf = new File(activity.tempDir + photoNameStr.get(k) + ".pdf");
                tempPdf.delete();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();

            }
        }
        try {
            // Closing the merged document finishes the output file. Failures are only printed, and
            // the handler message is still sent.
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // sendAfterExport picks message 6 over message 8.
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
