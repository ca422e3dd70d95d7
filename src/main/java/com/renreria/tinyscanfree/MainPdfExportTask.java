/*
 * Builds one PDF for each entry of activity.folderMaps, from the images in the entry's "path"
 * directory whose names are eighteen digits plus .jpg, in jpegNameComparator order. Each image is
 * first written to its own one-page PDF in tempDir, on a page size chosen by a digit in its name.
 * PdfCopy then copies that page into the merged file, and the temporary PDF is deleted. exportMode
 * picks the destination and whether images are embedded as stored or re-encoded. Message 3 goes to
 * the handler at the end.
 */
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MainPdfExportTask implements Runnable {
	/**
	 * Writer for the single-page document of the current image; it is reset before each image, so
	 * the finally block judges only that page.
	 */
	private PdfWriter pdfWriter;
	final Activity_Main activity;

	MainPdfExportTask(Activity_Main activity) {
		this.activity = activity;
	}

	public void run() {

		int idx, count;
		int pos1;

		File pdfFile;
		PdfCopy mergeWriter;

		Document pdfDocument;
		Document pageDocument;
		Rectangle pageSize;

		FileOutputStream fileOutputStream;

		File[] pdfFiles;

		String[] fileList;
		String fileName;

		List<String> jpegNames;
		byte[] inData;
		InputStream inStream;
		ByteArrayOutputStream outStream;
		Bitmap bitmap;
		Image image;

		for (int i = 0; i < activity.folderMaps.size(); i++) {
			File fileDir = new File((String) activity.folderMaps.get(i).get("path"));

			// Mode 0 writes the PDF next to the images and deletes the first file the PDF filter
			// matches, so a re-export replaces the earlier output.
			if (activity.exportMode == 0) {
				pdfFiles = fileDir.listFiles(activity.new PdfFileFilter());

				if (pdfFiles != null && pdfFiles.length > 0) {
					pdfFiles[0].delete();
				}

				pdfFile = new File(activity.folderMaps.get(i).get("path") + "/"
						+ activity.folderMaps.get(i).get("name") + ".pdf");
			} else {
				// Other modes write into temporary directories. A folder entry gets a subdirectory
				// named by its "folder" value, made if missing; any other entry goes straight into
				// tempDocsDir.
				if ((Boolean) activity.folderMaps.get(i).get("isfolder")) {
					fileName = (String) activity.folderMaps.get(i).get("folder");

					pdfFile = new File(activity.tempFoldersDir + fileName);

					if (!pdfFile.exists()) {
						pdfFile.mkdirs();
					}

					pdfFile = new File(pdfFile.getPath() + "/"
							+ activity.folderMaps.get(i).get("name") + ".pdf");
				} else {
					pdfFile = new File(activity.tempDocsDir
							+ activity.folderMaps.get(i).get("name") + ".pdf");
				}
			}

			if (pdfFile.exists()) {
				pdfFile.delete();
			}

			fileList = fileDir.list();
			jpegNames = new ArrayList<String>();

			if (fileList != null) {
				for (idx = 0; idx < fileList.length; idx++) {
					if (fileList[idx].matches("[0-9]{18}.jpg")) {
						jpegNames.add(fileList[idx]);
					}
				}
			}

			// The property requests the legacy merge sort, and a failing sort is only printed, so
			// a comparator error does not stop the export.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			try {
				Collections.sort(jpegNames, Activity_Main.jpegNameComparator);
			} catch (Exception e) {
				e.printStackTrace();
			}

			pageSize = PageSize.A4;

			pdfDocument = new Document();

			mergeWriter = null;
			try {
				fileOutputStream = new FileOutputStream(pdfFile);

				mergeWriter = new PdfCopy(pdfDocument, fileOutputStream);
				pdfDocument.open();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}

			// With no matching images the merged document is opened and closed with no pages
			// added. A merged writer that did not open leaves mergeWriter null, and no page is made.
			count = jpegNames.size();
			for (idx = 0; idx < count && mergeWriter != null; idx++) {
				// the page size is encoded in the 15th digit of the file name
				pos1 = Integer.parseInt(jpegNames.get(idx).substring(14, 15));
				switch (pos1) {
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
					pageSize = new Rectangle(241.0f, 156.0f);
					break;
				default:
					pageSize = PageSize.A4;
				}

				pageDocument = new Document(pageSize);

				pdfWriter = null;
				try {
					pdfWriter = PdfWriter.getInstance(pageDocument,
							new FileOutputStream(activity.tempDir
									+ jpegNames.get(idx) + ".pdf"));

					pageDocument.open();

					// Mode 0 embeds the JPEG file as it is; modes 1 and 2 decode it and embed a
					// copy re-encoded in memory at quality 50 or 5.
					if (activity.exportMode == 0) {
						image = Image.getInstance(fileDir.getPath() + "/"
								+ jpegNames.get(idx));
					} else {
						inStream = new FileInputStream(new File(
								fileDir.getPath() + "/" + jpegNames.get(idx)));
						bitmap = BitmapFactory.decodeStream(inStream);
						inStream.close();
						if (bitmap == null) {
							throw new IOException("Cannot decode " + jpegNames.get(idx));
						}

						outStream = new ByteArrayOutputStream();
						if (activity.exportMode == 1) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
							inData = outStream.toByteArray();
							image = Image.getInstance(inData);
						} else if (activity.exportMode == 2) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 5, outStream);
							inData = outStream.toByteArray();
							image = Image.getInstance(inData);
						} else {
							image = null;
						}
					}

					// 计算与pagesize的比例，不超过pagesize
					if (image.getWidth() >= pageDocument.getPageSize().getWidth()
							|| image.getHeight() >= pageDocument.getPageSize().getHeight()) {
						image.scaleToFit(pageDocument.getPageSize().getWidth(), pageDocument.getPageSize().getHeight());
					}
					// center the image on the page
					image.setAbsolutePosition(
							(pageDocument.getPageSize().getWidth() - image.getScaledWidth()) / 2.0f,
							(pageDocument.getPageSize().getHeight() - image.getScaledHeight()) / 2.0f);

					pageDocument.add(image);
				} catch (DocumentException e) {
					System.err.println(e.getMessage());
				} catch (IOException e) {
					System.err.println(e.getMessage());
				} finally {
					// The page document is closed only when its writer exists and has content,
					// because closing a document with no pages makes the PDF library throw.
					if (pdfWriter != null && pdfWriter.getPageNumber() != 0 && !pdfWriter.isPageEmpty()) {
						pageDocument.close();
					}
				}

				try {

					PdfReader reader = new PdfReader(activity.tempDir
							+ jpegNames.get(idx) + ".pdf");

					// 加入reader内全部文档
					for (int page = 1; page <= reader.getNumberOfPages(); page++) {
						mergeWriter.addPage(mergeWriter.getImportedPage(reader, page));
					}
					// freeReader writes out and releases the reader's data in the merged writer
					// before the reader closes and its temporary file is deleted.
					mergeWriter.freeReader(reader);
					reader.close();

					new File(activity.tempDir + jpegNames.get(idx) + ".pdf")
							.delete();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (DocumentException e) {
					e.printStackTrace();
				}
			}

			// A PDF that could not be opened is not left to be shared, and the user is told.
			if (mergeWriter == null) {
				pdfFile.delete();
				activity.showToast(activity.getResources().getString(R.string.problemcreating));
				continue;
			}
			// Closing the document finishes the merged PDF for this folder before the next folder
			// starts. One that no page could be added to has no pages and cannot be closed; it is
			// refused as above.
			try {
				pdfDocument.close();
			} catch (Exception e) {
				e.printStackTrace();
				pdfFile.delete();
				activity.showToast(activity.getResources().getString(R.string.problemcreating));
			}
		}

		// The message is sent once, after all entries, whether or not any PDF failed.
		Message msg = new Message();
		msg.what = 3;

		activity.handler.sendMessage(msg);
	}
}
