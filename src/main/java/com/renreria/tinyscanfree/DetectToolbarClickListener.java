/*
 * Handles the crop screen's toolbar buttons, chosen by view id. They toggle between the detected
 * area and the full image, pick a page size from a dialog, or hand the crop to the processing
 * activity. Results travel through the shared app object rather than through the intent.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.easyinc.scanner.R;
import com.renreria.adpter.PageSizeAdapter;

import java.util.ArrayList;

class DetectToolbarClickListener implements View.OnClickListener{
	final Activity_Detect activity;
	DetectToolbarClickListener(Activity_Detect activity){
		this.activity=activity;
	}
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.detect_full:
			if(activity.cropview!=null){
				// needsRedetect works as a toggle. When false, the full area is selected and the
				// fit image is shown; when true, the detected area is restored and the full image
				// returns.
				if(activity.needsRedetect){
					if(activity.app.isTablet()) {
						activity.fullButton.setImageResource(R.drawable.full3_t);
					} else {
						activity.fullButton.setImageResource(R.drawable.full);
					}
					activity.cropview.restoreDetectedArea();
					activity.needsRedetect=false;
				}else{
					if(activity.app.isTablet()) {
						activity.fullButton.setImageResource(R.drawable.fit3_t);
					} else {
						activity.fullButton.setImageResource(R.drawable.fit);
					}
					activity.cropview.selectFullArea();
					activity.needsRedetect=true;
				}
			}
			break;
		case R.id.detect_sizeText:
			//弹出对话框
			View dView=activity.getLayoutInflater().inflate(R.layout.pagesize_dialog, null);
			AlertDialog dl=new android.app.AlertDialog.Builder(activity.context).setTitle(activity.getResources().getString(R.string.setpagesize))
					.setView(dView)
					.setNegativeButton(activity.getResources().getString(R.string.cancel), null)
					.create();
			dl.show();
			ListView list=(ListView)dView.findViewById(R.id.pagesize_list);
			PageSizeAdapter adapter=new PageSizeAdapter(activity.context, activity.sizeList);
			list.setAdapter(adapter);
			// The item listener gets this listener, the adapter and the dialog, so it can update
			// the activity, refresh the list and dismiss the dialog.
			list.setOnItemClickListener(new PageSizeItemClickListener(this,adapter,dl));
			break;
		case R.id.detect_save:
			Log.i("TAG", "123");
			if(activity.cropview!=null){
				int[] detectPoints=activity.cropview.getPoint();
				for(int i=0;i<detectPoints.length;i++){
					// Dividing by scale maps crop-view coordinates back to the original bitmap.
					// With scale 0.5 a coordinate of 200 becomes 400, and the int cast truncates
					// any fraction.
					detectPoints[i]=(int)(detectPoints[i]/activity.scale);
				}
				Intent intent=new Intent(activity.context, Activity_Process.class);
				ArrayList<Integer> maxValue=activity.cropview.getMax();
				activity.app.setMaxWidth(maxValue.get(0));
				activity.app.setMaxHeight(maxValue.get(1));
				// Rotation is reduced modulo 360, so a stored value of 450 becomes 90.
				activity.app.setRotation(activity.rotation%360);
				activity.imageTools.setBitmap(activity.originBitmap);
				activity.app.setPoints(detectPoints);
				activity.startActivity(intent);
			}
			break;
		}
	}
}
