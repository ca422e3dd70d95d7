package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.b.b.ah;
import com.b.b.ak;
import com.b.b.k;
import com.b.b.l;
import com.b.b.m;
import com.b.b.s;
import com.b.b.f.ax;
import com.b.b.f.dc;
import com.b.b.f.dt;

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

	private dt pdfWriter;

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
		ak pageSize = ah.k;
		k document = new k();
		ax writer = null;
		try {
			writer = new ax(document,
					new FileOutputStream(pdffile));
			document.a();
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (l e) {
			e.printStackTrace();
		}
		// A page's temporary PDF is named after its photo, so each page gets its own file under
		// pdfPath. If the output could not be opened, writer is null and no page is made.
		for (int i = 0, n = jpgList.size(); writer != null && i < n; i++) {
			// the 15th character of the file name selects the page size
			switch (Integer.parseInt(jpgList
					.get(i).substring(14, 15))) {
			case 0:
				pageSize = ah.a;
				break;
			case 1:
				pageSize = ah.k;
				break;
			case 2:
				pageSize = ah.c;
				break;
			case 3:
				pageSize = ah.j;
				break;
			case 4:
				pageSize = ah.l;
				break;
			case 5:
				// The one size not taken from the presets.
				pageSize = new ak(241, 156);
				break;
			default:
				pageSize = ah.k;
				break;
			}
			// each photo is first written to its own single-page pdf
			k document2 = new k(pageSize);
			try {
				pdfWriter = dt.a(document2,
						new FileOutputStream(
								owner.pdfPath
										+ jpgList
												.get(i)
										+ ".pdf"));
				document2.a();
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
				s jpg = null;
				// Level 0, and a page that cannot be decoded, embed the JPEG file unchanged; levels 1
				// and 2 re-encode at quality 50 and 5.
				if(owner.qualityLevel==0 || bitmap == null){
					jpg = s.a(f.getPath() + "/"
							+ jpgList.get(i));
				}else if(owner.qualityLevel==1){
					bitmap.compress(
							Bitmap.CompressFormat.JPEG,
							50, stream);
					jpg = s.a(stream.toByteArray());
				}else if(owner.qualityLevel==2){
					bitmap.compress(
							Bitmap.CompressFormat.JPEG,
							5, stream);
					jpg = s.a(stream.toByteArray());
				}

				// shrink the image to the page if needed, then center it
				if (jpg.ab() >= document2.i()
						.ab()
						|| jpg.ae() >= document2
								.i().ae()) {
					jpg.a(document2
							.i());
				}
				// Offsets are half the leftover width and height, so a 400-wide image on a
				// 600-wide page starts at 100.
				jpg.a((document2.i()
						.ab() - jpg.t()) / 2,
						(document2.i().ae() - jpg
								.u()) / 2);
				document2.a((m) jpg);
			} catch (l de) {
				System.err.println(de.getMessage());
			} catch (IOException ioe) {
				System.err.println(ioe.getMessage());
			} finally {
				if (pdfWriter != null && pdfWriter.t() != 0) {
					if (!pdfWriter.L())
						document2.b();
				}
			}
			// append the single-page pdf to the output and delete it
			try {
				dc reader = new dc(
						owner.pdfPath
								+ jpgList.get(i)
								+ ".pdf");
				writer.b(reader);
				reader.w();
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
			} catch (l e) {
				e.printStackTrace();
			}
		}
		// The message is sent even when some pages failed, since those errors are only logged. A
		// PDF that no page could be added to has no pages and cannot be closed; it is removed, so
		// that nothing is shared.
		try {
			document.b();
		} catch (Exception e) {
			e.printStackTrace();
			pdffile.delete();
		}
		Message msg = new Message();
		msg.what = 3;
		owner.handler.sendMessage(msg);
	}

}
