/*
 * Handles two buttons on the crop screen. Both do nothing while isBusy is true or before
 * ImageLoadTask sets layoutReady. detect_full switches the crop view between the full image and
 * the detected area. detect_save queues the current page for DetectProcessTask and starts a thread
 * if none is running, then shows a progress dialog on the last page or sends message 11.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

import java.util.ArrayList;

class MoreProcessClickListener implements View.OnClickListener {
	final Activity_MoreProcess moreProcess;
	
	MoreProcessClickListener(Activity_MoreProcess moreProcess) {
		this.moreProcess = moreProcess;
	}

	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	public void onClick(View view) {
		Message msg;

		switch (view.getId()) {
		case R.id.detect_full:
			if (moreProcess.isBusy || !moreProcess.layoutReady) {
				break;
			}

			// The icon shows the other choice
			// that the next tap will apply.
			if (!moreProcess.fullAreaSelected) {
				if (moreProcess.app.isTablet()) {
					moreProcess.fullButton.setImageResource(R.drawable.fit3_t);
				} else {
					moreProcess.fullButton.setImageResource(R.drawable.fit);
				}

				moreProcess.cropView.selectFullArea();
				moreProcess.fullAreaSelected = true;
			} else {
				if (moreProcess.app.isTablet()) {
					moreProcess.fullButton.setImageResource(R.drawable.full3_t);
				} else {
					moreProcess.fullButton.setImageResource(R.drawable.full);
				}

				moreProcess.cropView.restoreDetectedArea();
				moreProcess.fullAreaSelected = false;
			}
			break;
		case R.id.detect_save:
			if (moreProcess.isBusy || !moreProcess.layoutReady) {
				Toast.makeText(moreProcess.activity, "Data error.",
						Toast.LENGTH_SHORT).show();

				break;
			}

			int idx;
			ArrayList<Integer> maxValue;
			int[] intArray = this.moreProcess.cropView.getPoint();
			// scale the crop points back to the original image size
			for (idx = 0; idx < intArray.length; idx++) {
				// With zoomScale 0.5, a view coordinate of 300 becomes 600; the cast drops any
				// fraction.
				intArray[idx] = (int) (intArray[idx] / moreProcess.zoomScale);
			}
			maxValue = this.moreProcess.cropView.getMax();

			moreProcess.app.setMaxWidth(maxValue.get(0));
			moreProcess.app.setMaxHeight(maxValue.get(1));
			// Taking the remainder by 360 stores a rotation of 450 as 90.
			moreProcess.app.setRotation(moreProcess.rotation % 360);

			moreProcess.app.setPoints(intArray);

			// The three lists are appended together, because DetectProcessTask reads index 0 of
			// each as one page's page index, angle and file.
			moreProcess.selectedPages.add(moreProcess.pageIndex);
			moreProcess.pageRotations.add(moreProcess.rotation % 360);
			moreProcess.fileNames.add(moreProcess.app.getImagePath());

			// While isRunning is true, the running loop takes this new entry itself.
			if (!moreProcess.isRunning) {
				moreProcess.processThread = new Thread(new DetectProcessTask(this));
				moreProcess.processThread.start();
			}

			if (moreProcess.pageIndex == moreProcess.app.getPageNames().size() - 1) {
				moreProcess.progressDialog = ProgressDialog.show(
						moreProcess.context,
						null,
						moreProcess.getResources().getString(
								R.string.processing));
			} else {
				msg = new Message();
				msg.what = 11;

				moreProcess.handler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
	}

}
