package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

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
 * Builds one PDF from every photo in the current folder, in photoComparator order, and reports
 * with message 3.
 */
class ExportPdfTask implements Runnable {
	final Activity_EditPhoto owner;

	ExportPdfTask(Activity_EditPhoto a_EditPhoto) {
		owner=a_EditPhoto;
	}

	private PdfWriter pdfWriter;

	@Override
	public void run() {
		File pdffile = null;
		File f = new File(owner.preferences.getString(
				"folder_path", ""));
		// Level 0 writes into the folder itself and removes the first PDF already there; other
		// levels write under pdfPath.
		if (owner.qualityLevel == 0) {
			File[] files = f.listFiles(owner.new ExtensionFilter(
					".pdf"));
			if (files != null && files.length > 0) {
				files[0].delete();
			}
			// The PDF is named after the folder's last path part, so ".../Receipts" gives
			// "Receipts.pdf".
			pdffile = new File(
					owner.preferences.getString(
							"folder_path", "")
							+ File.separator
							+ owner.preferences
									.getString(
											"folder_path",
											"")
									.substring(
											owner.preferences
													.getString(
															"folder_path",
															"")
													.lastIndexOf(
															File.separator) + 1,
											owner.preferences
													.getString(
															"folder_path",
															"").length())
							+ ".pdf");
		} else {
			pdffile = new File(owner.pdfPath
					+ owner.preferences
							.getString(
									"folder_path",
									"")
							.substring(
									owner.preferences
											.getString(
													"folder_path",
													"")
											.lastIndexOf(
													File.separator) + 1,
									owner.preferences
											.getString(
													"folder_path",
													"")
											.length())
					+ ".pdf");
		}
		if (pdffile.exists())
			pdffile.delete();

		String[] nameList = f.list();
		List<String> jpgList = new ArrayList<String>();
		if (nameList != null) {
			for (int i = 0; i < nameList.length; i++) {
				// Only names of 18 digits and a jpg ending are pages; other files are ignored.
				if (nameList[i].matches("[0-9]{18}.jpg")) {
					jpgList.add(nameList[i]);
				}
			}
		}
		// Pages follow photoComparator order, not the directory listing order.
		java.util.Collections.sort(jpgList,owner. photoComparator);
		Rectangle pageSize = PageSize.A4;
		Document document = new Document();
		PdfCopy writer = null;
		try {
			writer = new PdfCopy(document,
					new FileOutputStream(pdffile));
			document.open();
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		// A page's temporary PDF is named after its photo, so each page gets its own file under
		// pdfPath. If the output could not be opened, writer is null and no page is made.
		for (int i = 0, n = jpgList.size(); writer != null && i < n; i++) {
			// the 15th character of the file name selects the page size
			switch (Integer.parseInt(jpgList
					.get(i).substring(14, 15))) {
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
				// The one size not taken from the presets.
				pageSize = new Rectangle(241, 156);
				break;
			default:
				pageSize = PageSize.A4;
				break;
			}
			// each photo is first written to its own single-page pdf
			Document document2 = new Document(pageSize);
			try {
				pdfWriter = PdfWriter.getInstance(document2,
						new FileOutputStream(
								owner.pdfPath
										+ jpgList
												.get(i)
										+ ".pdf"));
				document2.open();
				FileInputStream input = new FileInputStream(
						new File(f
								.getPath()
								+ "/"
								+ jpgList
										.get(i)));
				Bitmap bitmap = BitmapFactory
						.decodeStream(input);
				input.close();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				Image jpg = null;
				// Level 0, and a page that cannot be decoded, embed the JPEG file unchanged; levels 1
				// and 2 re-encode at quality 50 and 5.
				if(owner.qualityLevel==0 || bitmap == null){
					jpg = Image.getInstance(f.getPath() + "/"
							+ jpgList.get(i));
				}else if(owner.qualityLevel==1){
					bitmap.compress(
							Bitmap.CompressFormat.JPEG,
							50, stream);
					jpg = Image.getInstance(stream.toByteArray());
				}else if(owner.qualityLevel==2){
					bitmap.compress(
							Bitmap.CompressFormat.JPEG,
							5, stream);
					jpg = Image.getInstance(stream.toByteArray());
				}

				// shrink the image to the page if needed, then center it
				if (jpg.getWidth() >= document2.getPageSize()
						.getWidth()
						|| jpg.getHeight() >= document2
								.getPageSize().getHeight()) {
					jpg.scaleToFit(document2.getPageSize().getWidth(),
							document2.getPageSize().getHeight());
				}
				// Offsets are half the leftover width and height, so a 400-wide image on a
				// 600-wide page starts at 100.
				jpg.setAbsolutePosition((document2.getPageSize()
						.getWidth() - jpg.getScaledWidth()) / 2,
						(document2.getPageSize().getHeight() - jpg
								.getScaledHeight()) / 2);
				document2.add(jpg);
			} catch (DocumentException de) {
				System.err.println(de.getMessage());
			} catch (IOException ioe) {
				System.err.println(ioe.getMessage());
			} finally {
				if (pdfWriter != null && pdfWriter.getPageNumber() != 0) {
					if (!pdfWriter.isPageEmpty())
						document2.close();
				}
			}
			// append the single-page pdf to the output and delete it
			try {
				PdfReader reader = new PdfReader(
						owner.pdfPath
								+ jpgList.get(i)
								+ ".pdf");
				for (int page = 1; page <= reader.getNumberOfPages(); page++) {
					writer.addPage(writer.getImportedPage(reader, page));
				}
				writer.freeReader(reader);
				reader.close();
				File file = new File(
						owner.pdfPath
								+ jpgList.get(i)
								+ ".pdf");
				// The temporary page PDF is removed once it has been appended.
				file.delete();
			} catch (IOException e1) {
				// A page that failed above leaves a temporary PDF that cannot be read; it goes too,
				// so that only the document's PDF is left to share.
				new File(owner.pdfPath + jpgList.get(i) + ".pdf").delete();
				e1.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
		// The message is sent even when some pages failed, since those errors are only logged. A
		// PDF that no page could be added to has no pages and cannot be closed; it is removed, so
		// that nothing is shared.
		try {
			document.close();
		} catch (Exception e) {
			e.printStackTrace();
			pdffile.delete();
		}
		Message msg = new Message();
		msg.what = 3;
		owner.handler.sendMessage(msg);
	}

}
