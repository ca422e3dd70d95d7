package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.easyinc.scanner.R;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Exports all photos to a PDF.
 * 导出pdf线程
 */
class PdfExportTask implements Runnable {
    final Activity_FolderFile activity;


    PdfExportTask(Activity_FolderFile activity) {
        this.activity = activity;
    }

    private PdfWriter pdfWriter;

    @Override
    public void run() {
        // Each entry of exportFolderList is a map with "path" and "name" keys; one combined PDF is
        // written per entry.
        for (int j = 0; j < activity.exportFolderList.size(); j++) {
            String filename = null;
            File folder = new File(activity.exportFolderList.get(j).get("path")); // Get the photos from this folder
            File pdf = null;
            // Quality 0 writes the PDF inside the document folder itself; other qualities write it
            // to pdfExportDir.
            if (activity.exportQuality == 0) {  // 如果pdf质量是原文
                // The PDF of an earlier export is deleted first; only the first match goes.
                File[] lists = folder.listFiles(activity.new CoverFileFilter());
                if (lists.length > 0) {
                    lists[0].delete();
                }
                pdf = new File(activity.exportFolderList.get(j).get("path") + "/"
                        + activity.exportFolderList.get(j).get("name") + ".pdf");

            } else {
                filename = activity.exportFolderList.get(j).get("name");
                pdf = new File(activity.pdfExportDir + filename + ".pdf");

            }
            // An existing PDF of the same name is removed first so the new one replaces it.
            if (pdf.exists()) pdf.delete();

            String[] filelist = folder.list(); // Get all the photos in the folder
            List<String> photos = new ArrayList<>(); // Make a list to hold the filenames
            for (int i = 0; i < filelist.length; i++)
                if (filelist[i].matches("[0-9]{18}.jpg")) photos.add(filelist[i]);
            // Page order in the PDF follows photoNameComparator.
            Collections.sort(photos, Activity_FolderFile.photoNameComparator); // Sort them
            Rectangle pageSize = PageSize.A4;   // Set the pdf's page size


            /**   Set the properties of the pdf  **/
            Document document = new Document();
            PdfCopy c = null;
            try {
                // If opening the output fails, c stays null and no page is merged.
                c = new PdfCopy(document, new FileOutputStream(pdf));    // Add pdf writer to the document
                document.open();    // Prepare to write to the document
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();                            // Catch pdf document created exception
            } catch (DocumentException de) {
                de.printStackTrace();
            }
            int numberOfPhotos = photos.size();

            /**   Insert each photo into the pdf  **/
            for (int i = 0; i < numberOfPhotos && c != null; i++) {
                // The page size is encoded in the 15th character of the file name
                switch (Integer.parseInt(photos.get(i).substring(14, 15))) {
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
                        // Case 5 uses a fixed 241 by 156 page instead of a predefined size.
                        pageSize = new Rectangle(241.0F, 156.0F);
                        break;
                    default:
                        pageSize = PageSize.A4;
                        break;
                }

                // Each photo is first written as its own single-page PDF sized for that photo,
                // then merged into the combined document.
                Document document2 = new Document(pageSize);

                pdfWriter = null;
                try {

                    // The temporary page file is named after the photo, e.g. "...jpg.pdf", in
                    // pdfExportDir.
                    pdfWriter = PdfWriter.getInstance(document2, new FileOutputStream(activity.pdfExportDir + photos.get(i) + ".pdf"));
                    document2.open();
                    Image pdfPic = null;
                    if (activity.exportQuality == 0) {
                        /** 导出最原始文件 **/
                        pdfPic = Image.getInstance(folder.getPath() + "/" + photos.get(i));
                    } else {
                        FileInputStream photoStream = new FileInputStream(new File(folder.getPath() + "/" + photos.get(i)));
                        Bitmap bitmapNeet = BitmapFactory.decodeStream(photoStream);
                        photoStream.close();
                        if (bitmapNeet == null) {
                            throw new IOException("Cannot decode " + photos.get(i));
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        if (activity.exportQuality == 1) {
                            // Quality 1 recompresses at JPEG quality 50 and quality 2 at 5; any
                            // other value leaves pdfPic null.
                            bitmapNeet.compress(Bitmap.CompressFormat.JPEG, 50, baos);

                            pdfPic = Image.getInstance(baos.toByteArray());
                        } else if (activity.exportQuality == 2) {
                            bitmapNeet.compress(Bitmap.CompressFormat.JPEG, 5, baos);
                            pdfPic = Image.getInstance(baos.toByteArray());
                        }
                        if (bitmapNeet != null && !bitmapNeet.isRecycled()) {
                            bitmapNeet.recycle();
                        }

                    }

                    // The image is scaled to the page only when it is at least as wide or as tall
                    // as the page; smaller images keep their size.
                    if (pdfPic.getWidth() >= document2.getPageSize().getWidth() || pdfPic.getHeight() >= document2.getPageSize().getHeight()) {
                        pdfPic.scaleToFit(document2.getPageSize().getWidth(), document2.getPageSize().getHeight());
                    }
                    // Centres the image: offsets are half the gap between page and image in each
                    // direction.
                    pdfPic.setAbsolutePosition((document2.getPageSize().getWidth() -

                            pdfPic.getScaledWidth()) / 2, (document2.getPageSize().getHeight() - pdfPic.getScaledHeight()) / 2);
                    document2.add(pdfPic);

                } catch (DocumentException dex) {
                    System.err.println(dex.getMessage());
                } catch (IOException ie) {
                    System.err.println(ie.getMessage());
                } finally {
                    // The page document is closed only when the writer reports pages and is not
                    // already closed.
                    if (pdfWriter != null && pdfWriter.getPageNumber() != 0 && !pdfWriter.isPageEmpty()) {
                        document2.close();

                    }

                }
                /** 拼接页 **/
                try {
                    PdfReader pr_3 = new PdfReader(activity.pdfExportDir + photos.get(i) + ".pdf");
                    // Appends the single-page PDF to the combined document, then closes the reader
                    // before deleting the temporary file.
                    for (int page = 1; page <= pr_3.getNumberOfPages(); page++) {
                        c.addPage(c.getImportedPage(pr_3, page));
                    }
                    c.freeReader(pr_3);
                    pr_3.close();
                    File fPdf = new File(activity.pdfExportDir + photos.get(i) + ".pdf");
                    fPdf.delete();

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                } // Combine two pdf


            }
            // A PDF that could not be opened is not shared: the export ends here and the user is
            // told, since the handler shares the PDF of every selected document.
            if (c == null) {
                pdf.delete();
                activity.showToast(activity.getResources().getString(R.string.problemcreating));
                return;
            }
            // Closing the combined document finishes the file for this folder. One that no photo
            // could be added to has no pages and cannot be closed; it is refused as above.
            try {
                document.close();
            } catch (Exception e) {
                e.printStackTrace();
                pdf.delete();
                activity.showToast(activity.getResources().getString(R.string.problemcreating));
                return;
            }


        }

        Message msg = new Message();
        // what = 3 tells the UI thread that PDF export has finished.
        msg.what = 3;
        activity.handler.sendMessage(msg);// 给UI线程发送消息：

    }
}
