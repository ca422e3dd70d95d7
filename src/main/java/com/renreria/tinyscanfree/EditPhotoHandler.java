/*
 * Handles messages from the photo-editing screen and acts on the Activity_EditPhoto it holds,
 * reading and changing its fields directly. Each msg.what code stands for one event. Some codes
 * redraw the current page after an edit, or put a thumbnail or preview bitmap into the page view
 * tagged for that page. Others close the screen after a save, or clear the progress view and
 * pendingTask. Codes 3 and 33 find the exported PDF or JPEG files on disk and pass them to another
 * app, picked by editPhoto.mode. Every message still reaches Handler.handleMessage at the end.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.print.PrintManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.FileSizeUtils;
import com.obrevio.tools.RecyclingBitmapDrawable;
import com.renreria.adpter.PrintAdapter;
import com.easyinc.scanner.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Created with the activity whose views and state it updates. It must run on that activity's main
 * thread, because every case touches views.
 */
class EditPhotoHandler extends Handler {
    private PrintManager printManager;
    final Activity_EditPhoto editPhoto;

    EditPhotoHandler(Activity_EditPhoto editPhoto) {
        this.editPhoto = editPhoto;
    }

    @Override
	@SuppressLint({ "DefaultLocale", "InflateParams", "InlinedApi", "NewApi" })
	public void handleMessage(Message msg) {
		// Set only by case 5. The other view-refresh cases use their own locals.
		ImageViewTouch img1 =null;
		switch (msg.what) {
		case 1:
			editPhoto.progressView.setVisibility(View.INVISIBLE);
			editPhoto.isBusy = false;
			editPhoto.isEditing =false;
			editPhoto.app.setUnsavedChanges(true);
			// Passing the view's current display matrix keeps the user's zoom and pan while the
			// edited bitmap replaces the old one.
			editPhoto.currentImage.setImageBitmap(editPhoto.currentDrawable.getBitmap(), editPhoto.currentImage.getDisplayMatrix(), -1f, -1f);
			
			
			// Thumbnails only exist while the page list is shown. currentPage is 1-based, so both the item tag and
			// the photoList index are currentPage-1.
			if(editPhoto.listView.isShown()){
				if(editPhoto.listView != null){
					
					// List items are tagged with their 0-based Integer position. Pager pages are
					// tagged with the photoList entry instead.
					View nextView = editPhoto.listView.findViewWithTag(editPhoto.currentPage-1);
					
					if(nextView != null){
						ImageView photo = (ImageView) nextView
								.findViewById(R.id.photo_item_photo);
						ImageView photo2 = (ImageView) nextView
								.findViewById(R.id.photo_item_photo2);
						// The cache key is "photolist" plus the file path. On a miss, the file is
						// decoded sampled to about 100x100 and stored under the same key, so the
						// next refresh reuses it.
						editPhoto.thumbnailDrawable = editPhoto.app.getCachedBitmap("photolist"+editPhoto.photoList.get(editPhoto.currentPage-1).getPath());
						if (editPhoto.thumbnailDrawable == null) {
							Bitmap bitmap = BitmapUtils.decodeSampledFile(editPhoto.photoList.get(editPhoto.currentPage-1).getPath(), 100, 100);
							if (AppUtils.isHoneycombOrLater()) {
								editPhoto.thumbnailDrawable = new BitmapDrawable(
										editPhoto.context.getResources(), bitmap);
							} else {
								editPhoto.thumbnailDrawable = new RecyclingBitmapDrawable(
										editPhoto.context.getResources(), bitmap);
							}
							editPhoto.app.cacheBitmap(
									"photolist" + editPhoto.photoList.get(editPhoto.currentPage-1).getPath(),
									editPhoto.thumbnailDrawable);
						}
						// Only one of the two image views is shown. A wider-than-tall thumbnail
						// goes into photo. A tall or square one (width equal to height) goes into
						// photo2.
						if(editPhoto.thumbnailDrawable.getBitmap().getWidth()> editPhoto.thumbnailDrawable.getBitmap().getHeight()){
							photo.setImageDrawable(editPhoto.thumbnailDrawable);
							photo.setVisibility(View.VISIBLE);
							photo2.setVisibility(View.GONE);
						}else{
							photo2.setImageDrawable(editPhoto.thumbnailDrawable);
							photo2.setVisibility(View.VISIBLE);
							photo.setVisibility(View.GONE);
						}
					}
					
				}
				
			
			}
			break;
		// Handles a finished PDF export. It clears the busy UI and marks changes as saved before
		// any sharing starts, so these steps run even when no file is found.
		case 3:
			editPhoto.progressView.setVisibility(View.GONE);
			editPhoto.pendingTask = null;
			editPhoto.app.setUnsavedChanges(false);
			ArrayList<Uri> uris = new ArrayList<>();
			File tempfile = null;
			// qualityLevel 0 looks in the saved folder_path and any other value looks in pdfPath. If
			// the directory cannot be listed or holds no .pdf, nothing is shared and no message is
			// shown.
			if(editPhoto.qualityLevel == 0){
				tempfile = new File(editPhoto.preferences.getString("folder_path", ""));
			}else{
				tempfile = new File(editPhoto.pdfPath);
			}
			// ExtensionFilter is an inner class of the activity, so it needs an enclosing
			// instance. Only pdffiles[0] is shared, so uris never holds more than one entry here.
			File[] pdffiles = tempfile.listFiles(editPhoto.new ExtensionFilter(".pdf"));
			if(pdffiles != null && pdffiles.length > 0){
				Uri afile = Uri.fromFile(pdffiles[0]);
					uris.add(afile);
				// The installed-application list is read only by mode 11, which looks for one
				// exact package name.
				List<ApplicationInfo> list2 = editPhoto.getPackageManager().getInstalledApplications(0);
				int count = list2.size();
				// Used only as the query template in mode 2. Its ACTION_SEND_MULTIPLE action
				// limits the results to activities that accept several PDFs at once.
				Intent sendIntent1 = new Intent(Intent.ACTION_SEND_MULTIPLE);
				sendIntent1.setType("application/pdf");
				// mode: 0 generic share, 1 print, 2 email, 3 view chooser, 4 dedicated
				// viewer, 11–15 one named app each. Any other value does nothing.
				switch (editPhoto.mode) {
				case 0:
					Intent testIntent = new Intent(Intent.ACTION_SEND);
					testIntent.setType("application/pdf");
					List<Intent> targetedShareIntents = new ArrayList<Intent>();
					// Finds every activity that accepts a single PDF, then builds one explicit
					// intent per activity.
					List<ResolveInfo> resInfo = editPhoto.getPackageManager().queryIntentActivities(testIntent, 0);
					if(!resInfo.isEmpty()) {
						for (ResolveInfo info : resInfo) {
							Intent targetedShare;
							// uris has exactly one element on this path, so the single-item
							// ACTION_SEND branch is the one taken.
							if(uris.size()>1){
								targetedShare = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
							}else{
								targetedShare = new Intent(android.content.Intent.ACTION_SEND);
							}
							targetedShare.setType("application/pdf");
							targetedShare.putExtra(Intent.EXTRA_SUBJECT, editPhoto.preferences.getString("folder_name", ""));
							// Handlers whose package or activity name matches these substrings are
							// left out of the generic chooser. Mail apps are offered by mode 2
							// instead, and the named storage apps by modes 11 to 15.
							if (info.activityInfo.packageName.toLowerCase().contains("mail")
									|| info.activityInfo.name.toLowerCase().contains("mail")
									|| info.activityInfo.packageName.toLowerCase().contains("inbox")
									|| info.activityInfo.packageName.toLowerCase().contains("com.fsck.k9")
									|| info.activityInfo.packageName.toLowerCase().contains("outlook")
									||info.activityInfo.packageName.toLowerCase().contains("com.box.android")
									||info.activityInfo.packageName.toLowerCase().contains("com.google.android.apps.docs")
									||info.activityInfo.packageName.toLowerCase().contains("dropbox")
									||info.activityInfo.packageName.toLowerCase().contains("evernote")
									||info.activityInfo.packageName.toLowerCase().contains("skydrive")){

							} else {
								if(uris.size() > 0){
									targetedShare.putExtra(Intent.EXTRA_STREAM, uris.get(0));
								}
								targetedShare.setPackage(info.activityInfo.packageName);
								// The package and class are fixed together, so each chooser entry
								// launches exactly that activity and not another handler in the
								// same package.
								targetedShare.setClassName(info.activityInfo.packageName, info.activityInfo.name);
								targetedShareIntents.add(targetedShare);
							}
						}
						if(targetedShareIntents.size() >0){
							// The first intent becomes the chooser's base, and the rest are added
							// as initial intents. Removing it from the list first keeps it from
							// appearing twice.
							Intent chooserIntent = Intent.createChooser(
									targetedShareIntents.remove(0), "Share PDF file");
							chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
									targetedShareIntents.toArray(new Parcelable[] {}));
							editPhoto.startActivity(chooserIntent);
						}else {
							// Shown only when handlers exist but every one was filtered out. If no
							// activity accepts PDFs at all, nothing happens.
							Toast.makeText(Activity_EditPhoto.appContext,
									"Error: Cannot open or share created PDF report.",
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					// The path, job name and page count are stored on the application object
					// before printing, because PrintAdapter is built from that object. The name
					// drops ".pdf", so "scan.pdf" gives the job name "scan".
					editPhoto.app.setPrintPath(uris.get(0).getPath());
					editPhoto.app.setPrintName(pdffiles[0].getName().replace(".pdf", ""));
					editPhoto.app.setPageCount(FileSizeUtils.getPdfPageCount(uris.get(0).getPath()));
					// A failure to get the print service or to start the job shows a short toast,
					// and no further action is taken.
					try {
						printManager = (PrintManager) Activity_EditPhoto.appContext
								.getSystemService(Context.PRINT_SERVICE);
						String jobName = editPhoto.app.getPrintName();
						printManager.print(jobName, new PrintAdapter(
								editPhoto.app), null);
					} catch (Exception e) {
						Toast.makeText(Activity_EditPhoto.appContext, "printing error.",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					List<Intent> emailIntentShareList = new ArrayList<Intent>();
					List<ResolveInfo> resolvedEmailInfoList = editPhoto.getPackageManager()
							.queryIntentActivities(sendIntent1, 0);
					if(!resolvedEmailInfoList.isEmpty()) {
						for (ResolveInfo ri : resolvedEmailInfoList) {

							Intent emailShareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
							emailShareIntent.setType("application/pdf");
							emailShareIntent.putExtra(Intent.EXTRA_SUBJECT, editPhoto.preferences.getString("folder_name", ""));
							// This looser mail filter also accepts any activity name containing
							// "blue". Each match gets the whole uri list, and only the package is
							// fixed, not the activity.
							if (ri.activityInfo.packageName.toLowerCase().contains("mail") ||
									ri.activityInfo.name.toLowerCase().contains("mail") ||
									ri.activityInfo.packageName.toLowerCase().contains("inbox") ||
									ri.activityInfo.packageName.toLowerCase().contains("com.fsck.k9") ||
									ri.activityInfo.name.toLowerCase().contains("blue") ||
									ri.activityInfo.packageName.toLowerCase().contains("outlook")) {
								emailShareIntent
										.putExtra(Intent.EXTRA_STREAM, uris);
								emailShareIntent.setPackage(ri.activityInfo.packageName);
								emailIntentShareList.add(emailShareIntent);
							}
						}
						if (emailIntentShareList.size() > 0) {
							Intent chooserIntent = Intent
									.createChooser(emailIntentShareList.remove(0),
											"Email");
							chooserIntent
									.putExtra(Intent.EXTRA_INITIAL_INTENTS,
											emailIntentShareList.toArray(new Parcelable[]{}));
							// Request code 3 is also used by modes 3 and 11, so the activity's
							// result handling sees these exports the same way.
							editPhoto.startActivityForResult(chooserIntent, 3);
						} else {
							Toast.makeText(editPhoto.context, editPhoto.getResources().getString(R.string.cannofindmail), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 3:
					// Opens the PDF for viewing through a system chooser rather than sharing it.
					// CLEAR_TOP applies to whichever viewer is chosen.
					Intent open = new Intent(Intent.ACTION_VIEW);
					open.setDataAndType(uris.get(0), "application/pdf");
					open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					editPhoto.startActivityForResult(Intent.createChooser(open, "Export"), 3);
					break;
				case 4:
					// If the dedicated viewer package is installed, its launch intent is given the
					// PDF as data. Otherwise the user is sent to the store page instead.
					if (AppUtils.isPackageInstalled(
							Activity_EditPhoto.appContext, "com.easyinc.pdfviewer")) {
						Intent intent = editPhoto.getPackageManager()
								.getLaunchIntentForPackage(
										"com.easyinc.pdfviewer");
						intent.setDataAndType(uris.get(0),
								"application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						editPhoto.startActivity(intent);
					} else {
						AppUtils.openPdfViewerStore(Activity_EditPhoto.appContext);
					}
					break;
				case 11:
					ApplicationInfo app = null;
					// The loop scans the whole list without stopping. app stays null unless the
					// exact package "com.box.android" is installed.
					for (int i = 0; i < count; i++) {
						if(list2.get(i).packageName.equals("com.box.android")){
							app = list2.get(i);
						}
					}
					if(app != null){
						Intent boxIntent = new Intent(Intent.ACTION_SEND_MULTIPLE); 
						boxIntent.setComponent(new ComponentName("com.box.android", "com.box.android.activities.IntentProcessorSend")); 
						boxIntent.setType("application/*"); 
						boxIntent.putParcelableArrayListExtra(
								Intent.EXTRA_STREAM, uris);
						editPhoto.startActivityForResult(boxIntent, 3);
					}else{
						Toast.makeText(editPhoto.context, editPhoto.getResources().getString(R.string.notfoundapp), Toast.LENGTH_SHORT).show();
					}
					break;
				case 12:
					// A false result from shareToApp means no target was found, and the not-found
					// toast is shown. Modes 13 to 15 follow the same pattern with other package
					// strings.
					if (!editPhoto.shareToApp(
							"com.google.android.apps.docs", uris)) {
						Toast.makeText(editPhoto.context, editPhoto.getResources().getString(R.string.notfoundapp), Toast.LENGTH_SHORT).show();
					}
					break;
				case 13:
					if (!editPhoto.shareToApp("dropbox", uris)) {
						Toast.makeText(editPhoto.context, editPhoto.getResources().getString(R.string.notfoundapp), Toast.LENGTH_SHORT).show();
					}
					break;
				case 14:
					if (!editPhoto.shareToApp("evernote",uris)) {
						Toast.makeText(editPhoto.context, editPhoto.getResources().getString(R.string.notfoundapp), Toast.LENGTH_SHORT).show();
					}
					break;
				case 15:
					if (!editPhoto.shareToApp("skydrive", uris)) {
						Toast.makeText(editPhoto.context, editPhoto.getResources().getString(R.string.notfoundapp), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
			break;
		// Redraws the current page after an edit. msg.obj must be an Integer holding a 1-based
		// page number, and it is compared with currentPage.
		case 5:
				
			if ((Integer) msg.obj == editPhoto.currentPage) {
				// Skipped while the pager is changing pages, since the page view for currentPage
				// may be leaving the screen.
				if (!editPhoto.isPaging) {
					View view = editPhoto.viewPager.findViewWithTag(editPhoto.photoList.get(editPhoto.currentPage-1));
					if(view != null){
						img1 =(ImageViewTouch) view
								.findViewById(R.id.photo);
						img1.setImageBitmap(editPhoto.currentDrawable.getBitmap(), img1.getDisplayMatrix(), -1f, -1f);
					}
				}
			}
			break;
		// Cases 6 and 8 end a save the same way: they clear the busy flag, mark changes as saved
		// and close the screen.
		case 6:
			editPhoto.progressView.setVisibility(View.GONE);
			editPhoto.app.setUnsavedChanges(false);
			editPhoto.isBusy = false;
			editPhoto.finish();
			break;
		// Ends a background task without closing the screen. pendingTask is cleared so another
		// task can be queued.
		case 7: 
			editPhoto.progressView.setVisibility(View.GONE);
			editPhoto.pendingTask = null;
			break;
	    case 8:
	    	editPhoto.progressView.setVisibility(View.GONE);
	    	editPhoto.isBusy = false;
	    	editPhoto.app.setUnsavedChanges(false);
		     editPhoto.finish();
		     break;
	    case 10:
	    	 
	    	editPhoto.showMessage(editPhoto.getResources().getString(R.string.savetogallery));
	    	break;
	      // thumbnailPage is 1-based like currentPage. The preview is drawn only if that page is
	      // still current, and it is fitted to the screen.
	      case 11:
	    	  if (editPhoto.thumbnailPage == editPhoto.currentPage) {
					ImageViewTouch img3 =(ImageViewTouch) editPhoto.viewPager.findViewWithTag(editPhoto.photoList.get(editPhoto.thumbnailPage-1))
							.findViewById(R.id.photo);
					img3.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
					img3.setImageBitmap(editPhoto.pageThumbnail.getBitmap(), img3.getDisplayMatrix(), -1f, -1f);
				}
	    	break;
	      case 41:
	    	  // Unlike case 5, msg.obj here is a 0-based index. With currentPage 3, only obj 2
	    	  // passes the check.
	    	  final int prep = (Integer) msg.obj;
	    	  if(prep == editPhoto.currentPage-1){
	    		  // Waits until both paging and scrolling have stopped, so the bitmap is not
	    		  // written into a page that is moving.
	    		  if (!editPhoto.isPaging && !editPhoto.scrolling) {
	    			  if(editPhoto.photoList.get(prep) != null){
	    				  View view = editPhoto.viewPager.findViewWithTag(editPhoto.photoList.get(prep));
						
							if(view != null){
								ImageViewTouch img2 =(ImageViewTouch) view
										.findViewById(R.id.photo);
								img2.setImageBitmap(editPhoto.currentDrawable.getBitmap(), img2.getDisplayMatrix(), -1f, -1f);
							}
	    			  }
						
						
					}
	    	  }
	    	break;
	      case 42:
	    	   // No current-page check here. The preview is written into any page whose view
	    	   // exists for the 0-based index in msg.obj.
	    	   final int rep = (Integer) msg.obj;
	    	   if (editPhoto.photoList.get(rep) != null) {
	    		   	  View view = editPhoto.viewPager.findViewWithTag(editPhoto.photoList.get(rep));
					if (view != null) {
						ImageViewTouch img3 = (ImageViewTouch) view
								.findViewById(R.id.photo);
						img3.setImageBitmap(editPhoto.pageThumbnail.getBitmap(), img3.getDisplayMatrix(), -1f, -1f);
					}
				}
	    	
	    	break;
	      // JPEG counterpart of case 3. It shares every .jpg in the folder (jpgPath when qualityLevel
	      // is not 0), not just the first.
	      case 33:
	    	  editPhoto.progressView.setVisibility(View.GONE);
	  			editPhoto.pendingTask = null;
	  			editPhoto.app.setUnsavedChanges(false);
	  			ArrayList<Uri> uris2 = new ArrayList<>();
	  			File file = null;
	  			if(editPhoto.qualityLevel == 0){
	  				file = new File(editPhoto.preferences.getString("folder_path", ""));
	  			}else{
	  				file = new File(editPhoto.jpgPath);
	  			}
	  			
	  			// Every .jpg returned by listFiles is turned into a file Uri, so uris2 can hold
	  			// several entries.
	  			File[] jpgfiles = file.listFiles(editPhoto.new ExtensionFilter(".jpg"));
	  			if(jpgfiles != null && jpgfiles.length > 0){
	  				for(int i=0;i<jpgfiles.length;i++){
		  				Uri afile = Uri.fromFile(jpgfiles[i]);
		  				uris2.add(afile);
		  			}
	  			
	  			// As in case 3, the installed list serves mode 11 and sendIntent1 serves as the
	  			// query template for mode 2.
	  			List<ApplicationInfo> list2 = editPhoto.getPackageManager().getInstalledApplications(0);
	  			int count = list2.size();
	  			Intent sendIntent1 = new Intent(Intent.ACTION_SEND_MULTIPLE);
	  			sendIntent1.putExtra(Intent.EXTRA_SUBJECT,
	  					"SimpleScanner");
	  			sendIntent1.setType("image/jpeg");
	  			// mode has no print, view or viewer cases, so 1, 3 and 4 do nothing.
	  			switch (editPhoto.mode) {
	  			case 0:
	  				Intent testIntent = null;
	  				// The probe action matches the number of files, so only activities that accept
	  				// a list are found when there are several images.
	  				if(uris2.size()>1){
	  					testIntent  = new Intent(Intent.ACTION_SEND_MULTIPLE);
	  					testIntent.putExtra(Intent.EXTRA_SUBJECT,
	  	  					"SimpleScanner");
	  				}else{
	  					testIntent = new Intent(Intent.ACTION_SEND);
	  				}
	  				testIntent.setType("image/jpeg");
	  				List<Intent> targetedShareIntents = new ArrayList<Intent>();
	  				List<ResolveInfo> resInfo = editPhoto.getPackageManager().queryIntentActivities(testIntent, 0);
	  				if(!resInfo.isEmpty()) {
	  					for (ResolveInfo info : resInfo) {
	  						Intent targetedShare;
	  						if(uris2.size()>1){
	  							targetedShare = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
	  						}else{
	  							targetedShare = new Intent(android.content.Intent.ACTION_SEND);
	  						}
	  						targetedShare.setType("image/jpeg");
	  						targetedShare.putExtra(Intent.EXTRA_SUBJECT, editPhoto.preferences.getString("folder_name", ""));
	  						if (info.activityInfo.packageName.toLowerCase().contains("mail")
	  								|| info.activityInfo.name.toLowerCase().contains("mail")
	  								|| info.activityInfo.packageName.toLowerCase().contains("inbox")
	  								|| info.activityInfo.packageName.toLowerCase().contains("com.fsck.k9")
	  								|| info.activityInfo.packageName.toLowerCase().contains("outlook")
	  								||info.activityInfo.packageName.toLowerCase().contains("com.box.android")
	  								||info.activityInfo.packageName.toLowerCase().contains("com.google.android.apps.docs")
	  								||info.activityInfo.packageName.toLowerCase().contains("dropbox")
	  								||info.activityInfo.packageName.toLowerCase().contains("evernote")
	  								||info.activityInfo.packageName.toLowerCase().contains("skydrive")){

	  						} else {
	  							// A single image is attached as one Uri. Several are attached as
	  							// the whole list, matching the ACTION_SEND_MULTIPLE action chosen
	  							// above.
	  							if(uris2.size() == 1){
	  								targetedShare.putExtra(Intent.EXTRA_STREAM, uris2.get(0));
	  							}else{
	  								targetedShare.putExtra(Intent.EXTRA_STREAM, uris2);
	  							}
	  							
	  							targetedShare.setPackage(info.activityInfo.packageName);
	  							targetedShare.setClassName(info.activityInfo.packageName, info.activityInfo.name);
	  							targetedShareIntents.add(targetedShare);
	  						}
	  					}
	  					if(targetedShareIntents.size() >0){
	  						Intent chooserIntent = Intent.createChooser(
	  								targetedShareIntents.remove(0), "Share JPEG file");
	  						chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
	  								targetedShareIntents.toArray(new Parcelable[] {}));
	  						editPhoto.startActivity(chooserIntent);
	  					}else {
	  						// As in case 3, this toast appears only when every found handler was
	  						// filtered out.
	  						Toast.makeText(Activity_EditPhoto.appContext,
	  								"Error: No resource images found.",
	  								Toast.LENGTH_SHORT).show();
	  					}
	  				}

	  				break;
	  			case 2:
	  				List<Intent> emailIntentShareList = new ArrayList<Intent>();
	  				List<ResolveInfo> resolvedEmailInfoList = editPhoto.getPackageManager()
	  						.queryIntentActivities(sendIntent1, 0);
	  				if(!resolvedEmailInfoList.isEmpty()) {
	  					for (ResolveInfo ri : resolvedEmailInfoList) {

	  						Intent emailShareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
	  						emailShareIntent.setType("image/jpeg");
	  						emailShareIntent.putExtra(Intent.EXTRA_SUBJECT, editPhoto.preferences.getString("folder_name", ""));
	  						if (ri.activityInfo.packageName.toLowerCase().contains("mail") ||
	  								ri.activityInfo.name.toLowerCase().contains("mail") ||
	  								ri.activityInfo.packageName.toLowerCase().contains("inbox") ||
	  								ri.activityInfo.packageName.toLowerCase().contains("com.fsck.k9") ||
	  								ri.activityInfo.name.toLowerCase().contains("blue") ||
	  								ri.activityInfo.packageName.toLowerCase().contains("outlook")) {
	  							// Every mail match gets the full list of JPEG uris with the
	  							// multiple-send action, whatever the file count.
	  							emailShareIntent
	  									.putExtra(Intent.EXTRA_STREAM, uris2);
	  							emailShareIntent.setPackage(ri.activityInfo.packageName);
	  							emailIntentShareList.add(emailShareIntent);
	  						}
	  					}
	  					if (emailIntentShareList.size() > 0) {
	  						Intent chooserIntent = Intent
	  								.createChooser(emailIntentShareList.remove(0),
	  										"Export");
	  						chooserIntent
	  								.putExtra(Intent.EXTRA_INITIAL_INTENTS,
	  										emailIntentShareList.toArray(new Parcelable[]{}));
	  						editPhoto.startActivityForResult(chooserIntent, 3);
	  					} else {
	  						Toast.makeText(editPhoto.context, editPhoto.getResources().getString(R.string.cannofindmail), Toast.LENGTH_SHORT).show();
	  					}
	  				}
	  				break;
	  			// Box, Drive, Dropbox, Evernote and SkyDrive sharing work as in case 3 but pass
	  			// every JPEG.
	  			case 11:
	  				ApplicationInfo app = null;
	  				for (int i = 0; i < count; i++) {
	  					if(list2.get(i).packageName.equals("com.box.android")){
	  						app = list2.get(i);
	  					}
	  				}
	  				if(app != null){
	  					Intent boxIntent = new Intent(Intent.ACTION_SEND_MULTIPLE); 
	  					boxIntent.setComponent(new ComponentName("com.box.android", "com.box.android.activities.IntentProcessorSend")); 
	  					boxIntent.setType("application/*"); 
	  					boxIntent.putParcelableArrayListExtra(
	  							Intent.EXTRA_STREAM, uris2);
	  					editPhoto.startActivityForResult(boxIntent, 3);
	  				}else{
	  					Toast.makeText(editPhoto.context, editPhoto.getResources().getString(R.string.notfoundapp), Toast.LENGTH_SHORT).show();
	  				}
	  				break;
	  			case 12:
	  				if (!editPhoto.shareToApp(
	  						"com.google.android.apps.docs", uris2)) {
	  					Toast.makeText(editPhoto.context, editPhoto.getResources().getString(R.string.notfoundapp), Toast.LENGTH_SHORT).show();
	  				}
	  				break;
	  			case 13:
	  				if (!editPhoto.shareToApp("dropbox", uris2)) {
	  					Toast.makeText(editPhoto.context, editPhoto.getResources().getString(R.string.notfoundapp), Toast.LENGTH_SHORT).show();
	  				}
	  				break;
	  			case 14:
	  				if (!editPhoto.shareToApp("evernote",uris2)) {
	  					Toast.makeText(editPhoto.context, editPhoto.getResources().getString(R.string.notfoundapp), Toast.LENGTH_SHORT).show();
	  				}
	  				break;
	  			case 15:
	  				if (!editPhoto.shareToApp("skydrive", uris2)) {
	  					Toast.makeText(editPhoto.context, editPhoto.getResources().getString(R.string.notfoundapp), Toast.LENGTH_SHORT).show();
	  				}
	  				break;
	  			default:
	  				break;
	  			}
	  			}
	    	  
	    	  break;
		default:
			break;
		}
		// Runs after every case, including unknown codes. Handler's own handleMessage does nothing
		// by default.
		super.handleMessage(msg);
	}
}
