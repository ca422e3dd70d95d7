/*
 * Lets the Android print framework print an already-rendered file whose path, name and page count
 * come from MyApplication. onLayout reports the document info unless the job is cancelled. onWrite
 * copies the file byte for byte into the destination the framework supplies.
 */
package com.renreria.adpter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.renreria.tinyscanfree.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class PrintAdapter extends PrintDocumentAdapter{
	private MyApplication app;
	public PrintAdapter(MyApplication app){
		this.app=app;
	}
	@Override
	public void onLayout(PrintAttributes oldAttributes,
			PrintAttributes newAttributes, CancellationSignal cancellationSignal, 
			LayoutResultCallback callback,Bundle bundle) {
		if(cancellationSignal.isCanceled()){
			callback.onLayoutCancelled();
		}else{
			// The document name comes from getPrintName and the page count from getPageCount; the
			// second argument true reports the layout as changed on every call.
			callback.onLayoutFinished(new PrintDocumentInfo.Builder(app.getPrintName())
			.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
			.setPageCount(app.getPageCount())
			.build(), true);
		}
	}
	
	@Override
	public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
			CancellationSignal cancellationSignal, WriteResultCallback callback) {
		InputStream is=null;
		OutputStream os=null;
		try{
			// The requested page ranges and the cancellation signal are not consulted here; the
			// whole file is copied.
			is=new FileInputStream(new File(app.getPrintPath()));
			os=new FileOutputStream(destination.getFileDescriptor());
			byte[] buf=new byte[1024];
			int len;
			// read returns -1 at end of file, which ends the loop.
			while((len=is.read(buf))>0){
				os.write(buf,0,len);
			}
			// Reports every page as written, which matches the full copy.
			callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
		}catch (FileNotFoundException ee){
			// A missing file and any other failure both end in onWriteFailed with the exception's
			// message.
			callback.onWriteFailed(ee.getMessage());
		}catch(Exception e){
			callback.onWriteFailed(e.getMessage());
		}finally{
			// Close errors are only printed, because the callback has already been told the
			// result.
			try{
				if(is!=null){
					is.close();
				}
				if(os!=null){
					os.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}
}
